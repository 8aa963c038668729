/*
 * Reads a deployment file into memory line by line and finds each escaped ReposDef tag, recording
 * its attributes together with the line and character span it occupies. An interactive loop on
 * standard input then lets the user add, change or remove definitions in that in-memory list.
 * Saving writes the edited text to a temporary file and checks that it still parses as XML. It
 * then writes a backup of the lines exactly as read and rewrites the original with every changed
 * span substituted and new tags inserted. parseFile must fill lines, reposList and the insertion
 * point before the menu runs.
 */
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// A quick and dirty command line utility for editing SDM generated deployment files for Platform Services.

public class EditPFSDeploymentFile {
  
  /**
   * Menu option numbers, matching the choices printed by showActionList and the 1..4 range that
   * getAction accepts.
   */
  private static final int ADD_OR_CHANGE = 1;
  private static final int REMOVE = 2;
  private static final int SAVE_AND_EXIT = 3;
  private static final int EXIT_NO_SAVE = 4;
  
  private String filename;
  /**
   * Starts as ADD_OR_CHANGE so that the menu loop in go() runs at least once.
   */
  private int action = ADD_OR_CHANGE;
  /**
   * ReposDef entries in the order they were found in the file, followed by definitions typed in
   * this session; a new entry is dropped on removal, while an entry from the file is only flagged
   * deleted so its span can be blanked on save.
   */
  private ArrayList reposList = new ArrayList();
  private BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
  /**
   * Raw text of every line, indexed from zero; saving rewrites these lines rather than rebuilding
   * the document.
   */
  private List lines = new ArrayList();  // also contains no OMI repositories
  /**
   * Line index and character offset where new definitions are inserted on save, fixed by
   * processLine.
   */
  private int newReposLineLoc = 0;
  private int newReposCharLoc = 0;
  /**
   * Set whenever a DEBUG system property exists; it sends before and after traces of each
   * substitution to standard error.
   */
  private boolean debug = false;
  
  public static void main(String[] args) throws IOException {
    new EditPFSDeploymentFile(args).go();
  }
  /**
   * The first argument, if any, is the file to edit; without one, go() prompts for it.
   */
  private EditPFSDeploymentFile(String[] args) {
    if (args.length > 0) {
      filename = args[0];
    }
    if (System.getProperty("DEBUG") != null) {
      debug = true;
    }
  }
  
  private void go() {
    
    boolean hasFile = parseFile();
    // Keeps prompting until a file name is given and read without an I/O error, or the input
    // ends.
    while (!hasFile) {
      try {
        askForFile();
      } catch (EOFException eof) {
        // End of input while asking for a file leaves without parsing again, and the menu loop is
        // skipped because its exit condition already holds.
        action = EXIT_NO_SAVE;
        break;
      } catch (IOException ioe) {
        // After an I/O error the filename is unchanged, so the loop parses the same name again
        // before asking once more.
        Logger.error(IQMetadataResourceBundle.getStringResource("PFSUtilitiesIOError.txt"), this, ioe);
      }
      hasFile = parseFile();
    }
    
    // SAVE_AND_EXIT ends the loop after doAction() has saved. EXIT_NO_SAVE, chosen or set at the
    // end of the input, ends it without writing anything.
    while (action != SAVE_AND_EXIT && action != EXIT_NO_SAVE) {
      try {
        showReposList();
        showActionList();
        getAction();
        doAction();
      } catch (EOFException eof) {
        // End of input at any prompt inside the menu ends the session without writing anything.
        action = EXIT_NO_SAVE;
      } catch (IOException ioe) {
        Logger.error(IQMetadataResourceBundle.getStringResource("PFSUtilitiesIOError.txt"), this, ioe);
      }
    }
    
    System.out.println("Exiting ...");
    return;
  }
  
  private void askForFile() throws IOException {
    System.out.println("Please enter a Platform Services deployment file:");
    this.filename = readString();
    return;
  }
  
  /**
   * A null from readLine means standard input has ended; turning it into EOFException lets go()
   * treat it as an exit without save.
   */
  private String readString() throws IOException {
    String line = stdin.readLine();
    if (line == null) {
      throw new EOFException("End of input");
    }
    return line;
  }
  
  /**
   * Lists only omi definitions that are not flagged deleted, so entries of other protocols stay
   * hidden, and "None defined" appears only when the list is completely empty.
   */
  private void showReposList() {
    System.out.println("");
    System.out.println("OMR Repositories defined in " + filename);
    System.out.println("Format is name=hostname/port/base/domain");
    System.out.println("----------------------------------------------------------------");
    if (reposList.size() == 0) {
      System.out.println("  None defined");
    }
    for (Iterator iter = reposList.iterator(); iter.hasNext();) {
      ReposDef next = (ReposDef) iter.next();
      if (!next.protocol.equals("omi") || next.deleted) {
        continue;
      }
      System.out.print(next.stdoutFormat());
      if (next.fromFile()) {
        System.out.println();
        continue;
      }
      System.out.println(" (new)");
    }
    System.out.println("");
  }
  
  private void showActionList() {
    System.out.println("");
    System.out.println("Options:");
    System.out.println("  1)  Add or change repository definition");
    System.out.println("  2)  Remove a repository definition");
    System.out.println("  3)  Save (replace) the repository definitions in " + filename);
    System.out.println("  4)  Exit");
    System.out.println("");
  }
  
  /**
   * Accepts only a single trimmed character from 1 to 4, so " 3 " selects 3 while "12" or "x" is
   * rejected and the options are shown again.
   */
  private void getAction() throws IOException {
    boolean done = false;
    while (!done) {
      String input = readString().trim();
      if (input.length() == 1) {
        try {
          action = Integer.parseInt(input);
          if (action>=1 && action<=4) {
            done = true;
          }
        } catch (NumberFormatException pe) {
          // probably not an integer
        }
      }      
      if (!done) {
        System.out.println();
        System.out.println("\"" + input + "\" is not a valid option");
        showActionList();
        continue;
      }
    }
  }
  
  /**
   * EXIT_NO_SAVE has no branch here because the loop in go() stops on it.
   */
  private void doAction() throws IOException {
    if (action == ADD_OR_CHANGE) {
      doAddOrChange();
    } else if (action == REMOVE) {
      doRemove();
    } else if (action == SAVE_AND_EXIT) {
      doSave();
    }
  }
  
  /**
   * A definition whose name already exists replaces that entry in place and takes over its file
   * position, so substitute() overwrites the old tag; a new name is appended with all-zero
   * positions and is written as an inserted tag.
   */
  private void doAddOrChange() throws IOException {
    
    String input = null;
    int index = -1;
    ReposDef repos = null;
    while (repos == null) {
      System.out.println("Type the new or changed repository definition in the format name=hostname/port/base/domain");
      input = readString();
      repos = parseInputReposDef(input);
      if (repos == null) {
        System.out.println();
        System.out.println("Invalid format given");
      }
    }
    
    // Compares against every entry, including hidden non-omi and deleted ones, and the last match
    // wins.
    for (int i=0; i<reposList.size(); i++) {
      if (((ReposDef)reposList.get(i)).name.equals(repos.name)) {
        index = i;
      }
    }
    
    if (index == -1) {
      System.out.println("Adding repos definition: " + input);
      reposList.add(repos);
    } else {
      System.out.println("Changing repos definition: " + input);
      ReposDef old = (ReposDef)reposList.get(index);
      // The replacement starts with deleted false, so changing a definition removed earlier in the
      // session restores it.
      repos.lineNum = old.lineNum;
      repos.charStart = old.charStart;
      repos.charEnd = old.charEnd;
      reposList.set(index, repos);
    }
  }
    
  /**
   * Splits input of the form name=hostname/port/base/domain; for example "main=host1/8561/b1/d1"
   * gives name "main", host "host1", port "8561", base "b1" and domain "d1". Text after the third
   * slash, further slashes included, all goes into domain, and empty parts are accepted.
   */
  private ReposDef parseInputReposDef(String in) {
    if (in == null) return null;
    
    ReposDef ret = null;
    
    int name = -1;
    int slash1 = -1;
    int slash2 = -1;
    int slash3 = -1;
    
    int checkName = in.indexOf('=');
    int checkSlash1 = in.indexOf('/');
    // A missing '=' gives -1, which also passes this test; the later name check returns null for
    // that case.
    if (checkSlash1 != -1 && checkName < checkSlash1) {
      int checkSlash2 = in.indexOf('/', checkSlash1+1);
      if (checkSlash2 != -1) {
        int checkSlash3 = in.indexOf('/', checkSlash2+1);
        if (checkSlash3 != -1) {
          name = checkName;
          slash1 = checkSlash1;
          slash2 = checkSlash2;
          slash3 = checkSlash3;
        }
      }
    }
    
    // The '=' must be present and come before the first slash.
    if (name != -1 && slash1 != -1 && slash2 != -1 && slash3 != -1) {
      ret = new ReposDef();
      ret.name = in.substring(0, name);
      ret.hostname = in.substring(name+1, slash1);
      ret.port = in.substring(slash1+1, slash2);
      ret.base = in.substring(slash2+1, slash3);
      ret.domain = in.substring(slash3+1);
      // Typed definitions are always omi with auto "true", so changing a non-omi entry turns it
      // into an omi one.
      ret.auto = "true";
      ret.protocol = "omi";
    }
    
    return ret;
  }
  
  /**
   * Prompts until a name matching any entry, hidden ones included, is typed; there is no way to
   * cancel here except ending the input.
   */
  private void doRemove() throws IOException {
    
    ReposDef repos = null;
    int index = -1;
    boolean done = false;
    while (!done) {
      System.out.println("Type the name of the repository definition to remove");
      String input = readString();
      for (int i=0; i<reposList.size(); i++) {
        if (((ReposDef)reposList.get(i)).name.equals(input)) {
          index = i;
        }
      }
      
      done = index != -1;
      if (!done) {
        System.out.println("");
        System.out.println("A repository definition with that name was not found");
      }
    }
    
    repos = (ReposDef)reposList.get(index);
    System.out.println("");
    System.out.println("Removing repos definition \"" + repos.stdoutFormat() + "\"");
    
    // A new entry has no text in the file, so it is simply dropped; a file entry is flagged so
    // that substitute() replaces its span with nothing.
    if (!repos.fromFile()) {
      reposList.remove(index);
    } else {
      repos.deleted = true;
    }
  }

  /**
   * The candidate file is checked before anything real is touched; if it does not parse, action is
   * reset to ADD_OR_CHANGE so the menu loop continues instead of exiting.
   */
  private void doSave() throws IOException {
    
    writeFile("$$temp$$.xml", true);
    if (!isValidXmlFile("$$temp$$.xml")) {
      System.out.println("Could not create a valid XML document based on the changes you have made.");
      System.out.println("You may have invalid characters in your repository definitions.");
      action = ADD_OR_CHANGE;
    } else {
      String backupFile = filename + ".bak";
      System.out.println("Backing up old configuration to:" + backupFile);
      // The backup is written without substitution, so it holds the lines exactly as they were
      // read.
      writeFile(backupFile, false);
      System.out.println("Saving ...");
      writeFile(filename, true);
    }
    new File("$$temp$$.xml").delete();
  }
  
  /**
   * Returns false only when Utils.loadXmlFile throws an IOException.
   */
  private boolean isValidXmlFile(String filename) {
    File file = new File(filename);
    try {
      Utils.loadXmlFile(file);
    } catch (IOException e) {
      return false;
    }
    return true;
  }
  
  /**
   * The XML check only prints a warning; reading goes ahead anyway, and false is returned only for
   * a null filename or an I/O error while reading.
   */
  private boolean parseFile() {
    
    if (filename == null) {
      return false;
    }
    
    if (!isValidXmlFile(filename)) {
      System.out.println("File \"" + filename + "\" does not exist or could not be parsed as an XML document");
    }
    
    BufferedReader reader;
    boolean ret = true;
    
    try {
      reader = new BufferedReader(new FileReader(new File(filename)));
      String nextLine = reader.readLine();
      while (nextLine != null) {
        lines.add(nextLine);
        // The zero-based index of the line just added becomes lineNum, matching the index
        // writeFile passes to substitute().
        processLine(nextLine, lines.size()-1);
        nextLine = reader.readLine();
      }
    } catch (IOException ioe) {
      Logger.error(IQMetadataResourceBundle.getStringResource("PFSUtilitiesIOError.txt"), this, ioe);
      ret = false;    
    }
    
    return ret;
  }
  
  /**
   * Scans one line for tags written with escaped brackets and quotes. For example, in
   * "x&lt;ReposDef ... /&gt;y" the tag begins at offset 1, and right stops just after "/&gt;", so
   * the recorded span runs from 1 up to the ";" of "&gt;".
   */
  private void processLine(String line, int lineNum) {
    
    int right = 0;
    int left = 0;
    
    // Until a definition is found, new ones are written just inside the Repositories element.
    int reposElement = line.indexOf("<Repositories>");
    // Once a definition has been read, later Repositories elements no longer move the insertion
    // point; before that, the last one seen wins.
    if (reposElement != -1 && reposList.size() == 0) {
      newReposLineLoc = lineNum;
      newReposCharLoc = reposElement + "<Repositories>".length();
    }
    
    // Each continue re-tests this condition. The loop ends once no further opening tag or closing
    // "/&gt;" is found. A skipped tag has already moved right past its end, so the search resumes
    // after it.
    while (left >= 0 && right >= 0) {
      // Searching from right means that, after a tag has been handled or skipped, the next search
      // starts past its end.
      left = line.indexOf("&lt;ReposDef", right);
      if (left == -1) {
        continue;
      }
      right = line.indexOf("/&gt;", left);
      if (right == -1) {
        continue;
      }
      right += "/&gt;".length();
      
      // Here right already points past "/&gt;", so the span charStart..charEnd is the tag alone;
      // substitute() replaces it inclusive, with fileFormat() less its trailing space.
      int end = right - 1;
      String reposString = line.substring(left, end+1);
      int nameLoc = reposString.indexOf("name=");
      int protocolLoc = reposString.indexOf("protocol=");
      int hostLoc = reposString.indexOf("host=");
      int portLoc = reposString.indexOf("port=");
      int baseLoc = reposString.indexOf("base=");
      int autoLoc = reposString.indexOf("auto=");
      int domainLoc = reposString.indexOf("domain=");
      
      // A tag missing any of the seven attributes is reported and skipped, so it stays in the file
      // unchanged.
      if (nameLoc == -1 || protocolLoc == -1 || hostLoc == -1 || portLoc == -1 || baseLoc == -1 || 
          autoLoc == -1 || domainLoc == -1) {
        System.out.println("Could not parse repository definition (missing attribute on the line):" + reposString);
        continue;
      }
      
      String quote = "&quot;";
      
      int nameLeft = -1;
      int nameRight = -1;
      int protocolLeft = -1;
      int protocolRight = -1;
      int hostLeft = -1;
      int hostRight = -1;
      int portLeft = -1;
      int portRight = -1;
      int baseLeft = -1;
      int baseRight = -1;
      int autoLeft = -1;
      int autoRight = -1;
      int domainLeft = -1;
      int domainRight = -1;

      // Each value is the text between the first two &quot; entities found at or after its
      // attribute name. The fields are nested so that a missing opening quote stops the search for
      // the rest.
      nameLeft = reposString.indexOf(quote, nameLoc);
      if (nameLeft != -1) {
        nameRight = reposString.indexOf(quote, nameLeft+1);
        protocolLeft = reposString.indexOf(quote, protocolLoc);
        if (protocolLeft != -1) {
          protocolRight = reposString.indexOf(quote, protocolLeft+1);
          hostLeft = reposString.indexOf(quote, hostLoc);
          if (hostLeft != -1) {
            hostRight = reposString.indexOf(quote, hostLeft+1);
            portLeft = reposString.indexOf(quote, portLoc);
            if (portLeft != -1) {
              portRight = reposString.indexOf(quote, portLeft+1);
              baseLeft = reposString.indexOf(quote, baseLoc);
              if (baseLeft != -1) {
                baseRight = reposString.indexOf(quote, baseLeft+1);
                autoLeft = reposString.indexOf(quote, autoLoc);
                if (autoLeft != -1) {
                  autoRight = reposString.indexOf(quote, autoLeft+1);
                  domainLeft = reposString.indexOf(quote, domainLoc);
                  if (domainLeft != -1) {
                    domainRight = reposString.indexOf(quote, domainLeft+1);
                  }
                }
              }
            }
          }
        }
      }

      if (nameLeft == -1 || nameRight == -1 || protocolLeft == -1 || protocolRight == -1 || hostLeft == -1 ||
          hostRight == -1 || portLeft == -1 || portRight == -1 || baseLeft == -1 || baseRight == -1 || 
          autoLeft == -1 || autoRight == -1 || domainLeft == -1 || domainRight == -1) {
        System.out.println("Could not parse repository definition (could not find proper quotes):" + reposString);
        System.out.println("Debug line: " + nameLeft + "," + nameRight + "," + protocolLeft + "," + protocolRight 
          + "," + hostLeft + "," + hostRight + "," + portLeft + "," + portRight + "," + baseLeft + "," + baseRight 
          + "," + autoLeft + "," + autoRight + "," + domainLeft + "," + domainRight);
        continue;
      }
      
      // Moves each left index past the &quot; entity so the extracted value starts at its first
      // character.
      nameLeft += quote.length();
      protocolLeft += quote.length();
      hostLeft += quote.length();
      portLeft += quote.length();
      baseLeft += quote.length();
      autoLeft += quote.length();
      domainLeft += quote.length();
      
      ReposDef nextRepos = new ReposDef();
      // Values are kept exactly as written between the quote entities, with no unescaping, and
      // fileFormat writes them back the same way.
      nextRepos.name = reposString.substring(nameLeft, nameRight);
      nextRepos.protocol = reposString.substring(protocolLeft, protocolRight);
      nextRepos.hostname = reposString.substring(hostLeft, hostRight);
      nextRepos.port = reposString.substring(portLeft, portRight);
      nextRepos.base = reposString.substring(baseLeft, baseRight);
      nextRepos.auto = reposString.substring(autoLeft, autoRight);
      nextRepos.domain = reposString.substring(domainLeft, domainRight);
      
      nextRepos.lineNum = lineNum;
      nextRepos.charStart = left;
      nextRepos.charEnd = end;
      
      reposList.add(nextRepos);
      // The first definition in the file fixes the insertion point at its start, so new
      // definitions go just in front of it.
      if (reposList.size() == 1) {
        newReposLineLoc = lineNum;
        newReposCharLoc = left;
      }
    }
    
    return;
  }
  
  /**
   * Each call creates or overwrites the named file; with substitute false the lines come out as
   * read.
   */
  private void writeFile(String name, boolean substitute) throws IOException {
    
    PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(name)));
    for (int i=0; i<lines.size(); i++) {
      String nextLine = (String)lines.get(i);
      if (substitute) {
        nextLine = substitute(nextLine, i);
      }
      writer.println(nextLine);
    }
    
    writer.close();
  }
  
  /**
   * Works backwards through the list, and definitions on one line were added in left-to-right
   * order, so the rightmost span is replaced first. For spans 10..60 and 70..120, rewriting
   * 70..120 first leaves offset 10 still valid for the second replacement.
   */
  private String substitute(String line, int lineNum) {
    
    for (int i=reposList.size()-1; i>=0; i--) {
      ReposDef nextRepos = (ReposDef)reposList.get(i);
      if (!nextRepos.fromFile() || nextRepos.lineNum != lineNum) {
        continue;
      }
      
      String newStr = "";
      if (!nextRepos.deleted) {
        // trim drops the trailing space of fileFormat(), so a replaced tag takes the same place
        // without extra spacing; a deleted one leaves an empty string.
        newStr = nextRepos.fileFormat().trim();
      }
      // charEnd is inclusive, hence the +1 to keep the text that follows the tag.
      String nextLine = line.substring(0, nextRepos.charStart) + newStr + line.substring(nextRepos.charEnd+1);
      
      if (debug) {
        System.err.println("Substituting ...");
        System.err.println("Old line: "+ "\"" + line + "\"");
        System.err.println("New line: "+ "\"" + nextLine + "\"");
      }
        
      line = nextLine;
    }
    
    // Do added repos
    if (lineNum == newReposLineLoc) {
      if (debug) System.err.println("Adding any new repositories ... ");
      
      // Each new definition is inserted at the same offset, just before the first tag read from
      // the file, or just inside the Repositories element when the file has none. Going backwards
      // keeps list order: with new entries [A, B], B is inserted first and then A in front of it,
      // giving "A B".
      for (int i=reposList.size()-1; i>=0; i--) {
        ReposDef nextRepos = (ReposDef)reposList.get(i);
        if (nextRepos.fromFile() || nextRepos.deleted) {
          continue;
        }
        
        // Replacing file tags on this line cannot move newReposCharLoc, because it is the start of
        // the first tag read from the file and every replacement begins at or after it.
        String nextLine = line.substring(0, newReposCharLoc) + nextRepos.fileFormat() + line.substring(newReposCharLoc);
        
        if (debug) {
          System.err.println("Substituting ...");
          System.err.println("Old line: "+ "\"" + line + "\"");
          System.err.println("New line: "+ "\"" + nextLine + "\"");
        }
          
        line = nextLine;
      }
    }

    return line;
  }
  
  /**
   * One repository definition, holding attribute values as strings and, for entries read from the
   * file, the line and inclusive character span of its tag.
   */
  class ReposDef {
    
    String name;
    String hostname;
    String port;
    String auto;
    String protocol;
    String base;
    String domain;
    
    int lineNum;
    int charStart;
    int charEnd;
    boolean deleted = false;
    
    /**
     * Entries read from the file always have charEnd > 0, since the span covers at least
     * "&lt;ReposDef". So all-zero positions mark a definition typed in this session.
     */
    public boolean fromFile() {
      return !(lineNum == 0 && charStart == 0 && charEnd == 0);
    }
    
    /**
     * Builds the escaped tag with a trailing space, so several inserted definitions stay separated
     * from each other and from the text after them.
     */
    public String fileFormat() {
      return "&lt;ReposDef   name=&quot;" + name + "&quot;   protocol=&quot;" + protocol + "&quot;   host=&quot;" + 
        hostname + "&quot;   port=&quot;" + port + "&quot;   base=&quot;" + base + "&quot;   auto=&quot;" + auto + 
        "&quot;   domain=&quot;" + domain + "&quot;/&gt; ";
    }
    
    /**
     * Mirrors the input format that parseInputReposDef accepts, leaving out protocol and auto.
     */
    public String stdoutFormat() {
      return name + "=" + hostname + "/" + port + "/" + base + "/" + domain;
    }

    public String toString() {
      return name + " " + hostname + " " + port + " " + auto + " " + protocol + " " + base + " " + domain + " " + 
        lineNum + " " + charStart + " " + charEnd;
    }
    
  }
  
}
