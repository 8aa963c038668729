/*
 * Collects the paths of local files that a starting file references, directly or through files it
 * references in turn. getLocalLinkedFileNames parses the starting file with readFile and walks its
 * elements depth-first with scanElementForEmbeddedFiles. Each FILE or FILESET reference goes to
 * processFile, which records the path, parses that file and scans it the same way. The shared
 * basePathStack holds the file or base path that RELATIVE references resolve against: a file is
 * pushed while it is being scanned and popped after. Per-instance state (xmlDocument, fileNames,
 * currentParameterBase) carries over between calls on the same instance.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.framework.client.CodedMessageHelper;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoUtils;
import com.ralnoro.ibiomatics.utils.FileUtils;
import com.ralnoro.ibiomatics.utils.PaCManFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLLinkUtils {
   /**
    * The class name for the use in logging
    */
   private static final String CLASS_NAME = XMLLinkUtils.class.getName();
   /**
    * The logger
    */
   private static final Log logger = LogFactory.getLog(CLASS_NAME);
   /**
    * Set by every readFile call and read straight afterwards by the caller, because any nested
    * readFile overwrites it.
    */
   private Document xmlDocument = null;
   /**
    * Paths in the order they were found; it is never cleared, so one instance accumulates results
    * across calls.
    */
   private List fileNames = null;
   private SelectorController selectorController = null;
   /**
    * The top entry is the current base: the file being scanned, a BASEPATH that replaced it, or a
    * parameter base pushed around a single reference.
    */
   private Stack basePathStack = new Stack();
   /**
    * Maps a PARAMETER id to the FileInfo from that parameter's BASEPATH child; 3 is only the
    * initial capacity.
    */
   private Map basePathParameterMap = new Hashtable(3);
   /**
    * Holds the last "base" attribute seen on a non-BASEPATH PARAMETER and stays set for every
    * later FILE and FILESET, including those in other files.
    */
   private String currentParameterBase = null;

   public XMLLinkUtils(SelectorController selectorController) {
      this.selectorController = selectorController;
      fileNames = new ArrayList();
   }

   /**
    * This method will attempt to find the file whose path is filePath on the
    * local file system and build a JDOM document from it.
    *
    * @param filePath
    * @return true if the file was parsed as XML
    * @throws Exception if the file can not be read
    */
   private boolean readFile(String filePath) throws Exception {
      logger.debug(" XMLLinkUtils scanFile: filePath=" + filePath);
      boolean ret = false;

      try {
         String ext = FileUtils.getExtension(filePath);

         // Cleared first so that an extension matching neither branch leaves no document behind.
         xmlDocument = null;

         if (ext.equalsIgnoreCase("sas")) {
            CodedMessageReturnValue cmrv = null;
            String sourceCode = null;

            if ((filePath != null)
                  && (new java.io.File(filePath).exists())) {

               cmrv = PaCManFileUtils.openSAS(filePath);
               Hashtable retValue = (Hashtable) cmrv.getReturnValues();

               if ((retValue != null) && (retValue.containsKey("done"))
                     && (((Boolean) retValue.get("done")).booleanValue())) {
                  sourceCode = (String) retValue.get("source");
                  xmlDocument = (Document) retValue.get("document");

               }

            }
            // A document built from SAS source is scanned, but the false result turns off BASEPATH
            // handling for it.
            ret = false;
         } else if (extensionCanHaveEmbeddedFiles(ext)) {
            try {
               SAXBuilder builder = new SAXBuilder();
               // External entities are switched off, so parsing resolves no outside entity
               // references.
               builder.setFeature(
                  "http://xml.org/sax/features/external-general-entities", false);
               builder.setFeature(
                  "http://xml.org/sax/features/external-parameter-entities", false);
               xmlDocument = builder.build(new File(filePath));

               ret = true;
            } catch (Exception ex) {
               logger
                  .debug("Throwing exception: Can not read file = '"
                  + filePath + "'.\n" + ex);

               throw new Exception("Can not read file = '" + filePath
                  + "'.\n" + ex);
            }

         }

      } catch (Exception ex) {
         logger.debug(
            "Throwing exception: Can not read file = '"
            + filePath + "'.\n" + ex);

         // Any failure, including one already wrapped by the inner catch, is rethrown with the
         // file path in the message.
         throw new Exception("Can not read file = '" + filePath + "'.\n"
            + ex);
      }

      return ret;
   }

   public String[] getLocalLinkedFileNames(FileInfo file) throws Exception {
      try {
         // readFile leaves xmlDocument null for an extension other than "sas" or one containing
         // "xml". getRootElement then fails, and the catch below reports that as an exception.
         boolean doBasePathProcessing
            = readFile(file.getPath());

         // The source file is the base for RELATIVE references found inside it, until a BASEPATH
         // element replaces it.
         basePathStack.push(file); // the path of the source file

         scanElementForEmbeddedFiles(xmlDocument.getRootElement(),
            doBasePathProcessing);

         basePathStack.pop();
      } catch (Exception ex) {
         throw new Exception("Can not get linked files. " + ex);
      }

      // Returns everything in fileNames, which may include paths from earlier calls on this
      // instance.
      return (String[]) fileNames.toArray(new String[0]);
   }

   public static boolean extensionCanHaveEmbeddedFiles(String extension) {
      boolean canHaveEmbedded = false;

      // Matching is by substring, so "XML", "myxml" and "xmlx" all qualify, while "sas" must match
      // exactly, ignoring case.
      if ((extension.toLowerCase().indexOf("xml") >= 0)
            || extension.equalsIgnoreCase("sas")) {
         canHaveEmbedded = true;
      }
      return canHaveEmbedded;
   }

   private void processFile(FileInfo fi) {
      // The stack top at this point may be a parameter base pushed by the caller for this single
      // reference.
      FileInfo basePath = ((!basePathStack.empty())
         ? (FileInfo) basePathStack.peek() : null);

      if (("RELATIVE".equals(fi.getSource()))
            && (basePath != null)) {

         fi = fi.resolveRelativePathToBase(basePath);
      }

      String filepath = fi.getPath();
      String ext = fi.getExtension();

      // The check prevents repeats and stops loops where files reference each other. A path is
      // added before it is read, so it stays listed even if reading fails.
      if (!fileNames.contains(filepath)) {

         fileNames.add(filepath);
         logger.debug("Referenced file, " + filepath + ", exists.");

         try {
            // true if base path stack should be pushed as we scan
            // file
            boolean doBasePathProcessing = readFile(filepath);

            // A "sas" file yields a document while readFile returns false, so it is scanned
            // without BASEPATH handling.
            if ((xmlDocument != null)
                  && (extensionCanHaveEmbeddedFiles(ext))) {

               basePathStack.push(fi);

               // The root element is taken before recursion, so the nested readFile calls that
               // overwrite xmlDocument do not affect this scan.
               scanElementForEmbeddedFiles(xmlDocument.getRootElement(),
                  doBasePathProcessing);

               basePathStack.pop();
            }

         } catch (Exception ex) {
            // Failures are logged and not rethrown, so one unreadable file does not stop the rest
            // of the scan.
            logger.error("Handled exception: ", ex);
         }
      } else {
         logger.debug("Referenced file, " + filepath
            + " has already been added to the list. Returning.");
      }
   }

   /**
    * Recursively scans the element and its children for references to
    * local files.
    *
    * @param element
    * @param doBasePathProcessing
    */
   private void scanElementForEmbeddedFiles(Element element,
         boolean doBasePathProcessing) {
      String tagName = element.getName();

      if ("FILE".equalsIgnoreCase(tagName)) {
         // This is either a reference to a file (Fileset or metadata) OR
         // a SAS Macro File reference
         // If it's a SAS macro file reference, the BASEPATH is on
         // a parent tag of this one
         Element parent = element.getParent();

         // FILE elements directly under fileInfoList or BASEPATH describe base paths or fileset
         // members and are handled elsewhere. A FILE with no parent, or with any other parent, is
         // treated as a reference.
         if ((parent == null)
               || (!"fileInfoList".equalsIgnoreCase(parent.getName()))
               && (!"BASEPATH".equalsIgnoreCase(parent.getName()))) {

            FileInfo fi = FileInfoUtils.elementToFileInfo(element);

            if ((fi != null) && ("Item".equals(fi.getItemType()))
                  && (("LOCAL".equals(fi
                  .getSource())) || ("RELATIVE".equals(fi.getSource())))) {

               FileInfo baseParmFileInfo = null;

               // If the last PARAMETER named a base that was registered, it is pushed only for
               // this reference and popped right after processFile.
               if (currentParameterBase != null) {
                  baseParmFileInfo = (FileInfo) basePathParameterMap
                     .get(currentParameterBase);

                  if (baseParmFileInfo != null) {
                     basePathStack.push(baseParmFileInfo);
                  }
               }

               processFile(fi);

               if (baseParmFileInfo != null) {
                  basePathStack.pop();
               }

            }
         }
      } else if (doBasePathProcessing
            && "BASEPATH".equalsIgnoreCase(tagName)) {

         // If a Basepath was found, push onto Stack
         // so that we know the parent to which the macro file is relative.
         List kids = element.getChildren();

         if ((kids != null) && (kids.size() > 0)) {

            Element basePathElement = null;

            for (int i = 0; i < kids.size(); i++) {
               Element kid = (Element) kids.get(i);

               if ("FILE".equalsIgnoreCase(kid.getName())) {
                  basePathElement = kid;
                  break;
               }
            }

            if (basePathElement != null) {
               // The current top (the scanned file) is replaced rather than covered. The
               // replacement applies to the rest of this file and is removed by the caller's pop.
               basePathStack.pop();
               basePathStack.push(FileInfoUtils
                  .elementToFileInfo(basePathElement));
            }
         }
      } else if ("FILESET".equalsIgnoreCase(tagName)) {
         try {
            FileInfoSet fis = FileInfoUtils.elementToFileInfoSet(element);
            FileInfo container = fis.getSourceContainer();
            FileInfo baseParmFileInfo = null;

            if (currentParameterBase != null) {
               baseParmFileInfo = (FileInfo) basePathParameterMap
                  .get(currentParameterBase);

               if (baseParmFileInfo != null) {
                  basePathStack.push(baseParmFileInfo);
               }
            }

            // basePath is the parameter base when one applies, otherwise the current stack top;
            // the push and pop only serve to pick it.
            FileInfo basePath = ((!basePathStack.empty())
               ? (FileInfo) basePathStack.peek() : null);

            if (baseParmFileInfo != null) {
               basePathStack.pop();
            }

            // A RELATIVE container is followed only when its base is LOCAL. For example, a
            // RELATIVE container under a LOCAL source file qualifies, while one with an empty
            // stack does not.
            if ((container != null)
                  && ("LOCAL".equals(container
                  .getSource())
                  || ("RELATIVE".equals(container
                  .getSource())
                  && (basePath != null) && ("LOCAL"
                  .equals(basePath.getSource()))))) {

               List fileInfos = null;

               // Set type 1 lists its members inline; any other type asks the controller to list
               // what is in the container.
               if (fis.getSetType() == 1) {
                  fileInfos = fis.getFileInfoList();
               } else {
                  CodedMessageReturnValue cmrv = selectorController
                     .getFileInfosForContainer(fis, basePath);

                  fileInfos = Arrays.asList((FileInfo[]) cmrv
                     .getReturnValues());

                  if ((cmrv.getCodedMessages() != null)
                        && (CodedMessageHelper
                        .getMostSeriousType(cmrv.getCodedMessages()) > 2)) {

                     logger
                        .error("error encountered calling getFileInfosForContainer");

                     // This return also skips the recursive scan of this element's children.
                     return;
                  }
               }

               for (Iterator iter = fileInfos.iterator(); iter.hasNext();) {
                  FileInfo fi = (FileInfo) iter.next();

                  if (fi != null) {
                     // Each member is resolved against the container, after the container is
                     // resolved against basePath; only members that end up LOCAL are followed.
                     fi = fi.resolveRelativePathToBase(container
                           .resolveRelativePathToBase(basePath));
                  }

                  if ((fi != null) && "LOCAL".equals(fi.getSource())) {
                     processFile(fi);
                  }
               }
            }
         } catch (Exception ex) {
            logger.error("Error processing fileset", ex);
         }
      } else if ("PARAMETER".equalsIgnoreCase(tagName)) {

         // A BASEPATH-type parameter registers its first BASEPATH child under its "id". The child
         // loop below still visits that BASEPATH element, which may also replace the stack top
         // when doBasePathProcessing is true.
         if ("BASEPATH".equalsIgnoreCase(element.getAttributeValue(
               "type"))) {

            List kids = element.getChildren();

            if ((kids != null) && (kids.size() > 0)) {

               Element basePathElement = null;

               for (int i = 0; i < kids.size(); i++) {
                  Element kid = (Element) kids.get(i);

                  if ("BASEPATH".equalsIgnoreCase(kid.getName())) {
                     basePathElement = kid;
                     break;
                  }
               }

               if (basePathElement != null) {
                  basePathParameterMap.put(
                     element.getAttributeValue("id"),
                     FileInfoUtils.elementToFileInfo(basePathElement));
               }
            }
         } else {
            // If there is no "base" attribute, this clears the value to null, so later references
            // get no parameter base.
            currentParameterBase = element.getAttributeValue("base");
         }
      }

      // Children are scanned in document order after the element itself, so a PARAMETER or
      // BASEPATH affects the siblings and descendants that follow it.
      if (element.hasChildren()) {
         for (Iterator iter = element.getChildren()
               .listIterator(); iter.hasNext();) {
            scanElementForEmbeddedFiles((Element) (iter.next()),
               doBasePathProcessing);
         }
      }
   }
}
