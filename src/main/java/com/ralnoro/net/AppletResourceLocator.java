package com.ralnoro.net;

import com.ralnoro.GlobalInfoTable;
import com.ralnoro.util.Util;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;

/**
 * The AppletResourceLocator obtains the data stream to a resource using the
 * Java Applet's CodeBase or DocumentBase to form the 
 * <font color="blue">URL</font>.
 * The Java Class relative URL is tried first; if it cannot be found and
 * neither the codeBase nor the documentBase is relative, null is returned.
 * <p>
 * If the resourceName is not set before the getResource is executed, then
 * return null is executed.
 * <p>
 */
public class AppletResourceLocator extends BaseResourceLocator
	implements ResourceLocatorInterface
{
	static final long serialVersionUID = -765029301747160495L;

	protected Applet _applet;
	protected boolean _isDocumentBaseRelative;
	protected boolean _isCodeBaseRelative = true;

	/**
	* creates an AppletResourceLocator object.
	*/
	public AppletResourceLocator()
	{
	}
	
	/**
	* creates an AppletResourceLocator object and sets the resourceName.
	*/
	public AppletResourceLocator(String resourceName)
	{
		super(resourceName);
	}
	
	/**
	* returns the Applet.
	*/
	public Applet getApplet()
	{
		if (_applet != null)
		{
			return _applet;
		}
		// Falls back to the object held in GlobalInfoTable when no applet was set; the cast throws
		// ClassCastException if that object is not an Applet.
		return (Applet)GlobalInfoTable.getObject();
	}
	
	/**
	* sets the Applet.
	* <p>
	* @param applet The Applet of this ResourceLocator object.
	*/
	public void setApplet(Applet applet)
	{
		if (!Util.equal(_applet, applet))
		{
			Applet old = _applet;
			_applet = applet;
			firePropertyChange("applet", old, applet);
		}
	}
	
	/**
	* returns true if this ResourceLocator object is documentBase relative.
	*/
	public boolean isDocumentBaseRelative()
	{
		return _isDocumentBaseRelative;
	}
	
	/**
	* If documentBase relative is true, then the codeBase relative is set
	* to false.
	* <p>
	* The fireProperty change will fire a change event with the new
	* value as a Boolean.
	* <p>
	* @param isDocumentBaseRelative true for documentBase relative.
	*/
	public void setDocumentBaseRelative(boolean isDocumentBaseRelative)
	{
		if (_isDocumentBaseRelative != isDocumentBaseRelative)
		{
			_isDocumentBaseRelative = isDocumentBaseRelative;
			if (_isDocumentBaseRelative)
			{
				// The two flags are kept mutually exclusive: turning one on turns the other off.
				// Both may be off at once, and getResource then never builds a base-relative URL.
				setCodeBaseRelative(false);
			}
			// Reached only on a real change, so the old value is always the negation of the new
			// one.
			firePropertyChange("documentBaseRelative",
					new Boolean(!isDocumentBaseRelative), 
					new Boolean(isDocumentBaseRelative));
		}
	}
	
	/**
	* returns true if this ResourceLocator object is codeBase relative.
	*/
	public boolean isCodeBaseRelative()
	{
		return _isCodeBaseRelative;
	}

	/**
	* If codeBase relative is true, then the documentBase relative is set
	* to false.
	* <p>
	* The firePropertyChange will fire a change event with the new
	* value as a Boolean.
	* <p>
	* @param isCodeBaseRelative true for codeBase relative.
	*/
	public void setCodeBaseRelative(boolean isCodeBaseRelative)
	{
		if (_isCodeBaseRelative != isCodeBaseRelative)
		{
			_isCodeBaseRelative = isCodeBaseRelative;
			if (_isCodeBaseRelative)
			{
				setDocumentBaseRelative(false);
			}
			firePropertyChange("codeBaseRelative",
					new Boolean(!isCodeBaseRelative),
					new Boolean(isCodeBaseRelative));
		}
	}
	
	/**
	* returns the URL pointing to the resource.
	* <p>
	* If the resourceName is not set (null), then return null.
	* <p>
	* if the applet is not set, then get the resource as a file in the
	* project directory.
	* <p>
	* Otherwise the resource is looked up relative to the applet's class,
	* and if it is not found there:
	* <pre>
	*	if (isDocumentbaseRelative) {
	*		return new URL(applet.getDocumentBase(), resource);
	*	} else {
	*		return new URL(applet.getCodeBase(), resource);
	*	}
	* </pre>
	* If no resource can be found, then getResource returns null.
	* <p>
	* @return The URL pointing to the resource.
	* @throws MalformedURLException on error.
	*/
	public URL getResource() throws MalformedURLException
	{
		if (getResourceName() == null)
		{
			return null;
		}

		// Whenever an applet is available, the class-relative lookup is tried before any
		// base-relative one.
		Applet applet = getApplet();

		/*
			no applet
		*/
		if (applet == null)
		{
			String projectDir = getProjectDirectory();
			String filename = null;

			if (projectDir != null)
			{
				filename = 
					projectDir + File.separatorChar + getResourceName();
			}
			else
			{
				filename = getResourceName();
			}
			try
			{
				File file = new File(filename);

				// Returns a URL only for a file that exists. A security manager that denies the
				// check also yields null.
				if (file.exists())
				{
					return file.toURL();
				}
			}
			catch (AccessControlException ace)
			{
			}
			return null;
		}

		/*
			attempt class relative
		*/
		ClassResourceLocator crl = new ClassResourceLocator();
		crl.setResourceName(getResourceName());
		// The lookup goes through the applet's own class loader, so a resource packed next to the
		// applet classes wins over one on the server.
		crl.setRelativeClass(applet.getClass());

		URL url = crl.getResource();
		if (url != null)
		{
			return url;
		}

		/*
			base relative
		*/
		if ((!isDocumentBaseRelative()) && (!isCodeBaseRelative()))
		{
			return null;
		}

		ContextResourceLocator crl1 = new ContextResourceLocator();
		crl1.setResourceName(getResourceName());
		if (isDocumentBaseRelative())
		{
			crl1.setContext(applet.getDocumentBase());
		}
		else
		{
			// For the code base, a trailing .htm page name may be cut off first. If the context
			// stays unset, the resource name must be an absolute URL or a MalformedURLException is
			// thrown.
			String path = removeHTMFileName(applet.getCodeBase().toString());
			if (path != null)
			{
				crl1.setContext(new URL(path));
			}
		}
		return crl1.getResource();
	}
	
	/**
	* returns the String encoded verison of this ResourceLocator.
	*/
	public String encode()
	{
		String String_value = null;

		// Code is tested before document, matching the order used by decode; with both flags off
		// the text "neither" leaves both off when decoded.
		if (isCodeBaseRelative())
		{
			String_value = "code";
		}
		else if (isDocumentBaseRelative())
		{
			String_value = "document";
		}
		else
		{
			String_value = "neither";
		}

		// The applet is written out but never restored by decode, so a decoded copy falls back to
		// GlobalInfoTable.
		return new String("Applet: ~<" + String_value + ">~ ~<" + getApplet() + ">~ ~<" + getResourceName() + ">~");
	}
	
	/**
	* decodes the String into a ResourceLocator interface.
	* <p>
	* If the String is not encoded by this ResouceLocator, then
	* the method returns null
	*/
	public static ResourceLocatorInterface decode(String String_value)
	{
		AppletResourceLocator crl = new AppletResourceLocator();

		if (String_value.startsWith("Applet: "))
		{
			int first = String_value.indexOf(">~");
			if (first != -1)
			{
				// Offset 10 skips "Applet: ~<", so for "Applet: ~<code>~ ..." the slice is "code".
				// An unknown value leaves the defaults, which is code base relative.
				String access = String_value.substring(10, first);
				if (Util.equal(access, "code"))
				{
					crl.setCodeBaseRelative(true);
				}
				else if (Util.equal(access, "document"))
				{
					crl.setDocumentBaseRelative(true);
				}
				else if (Util.equal(access, "neither"))
				{
					crl.setCodeBaseRelative(false);
				}

				int second = first;
				first = String_value.indexOf(">~", first + 2);
				if (first != -1)
				{
					// The applet text is sliced but discarded. The resource slice starts 5 past
					// the second ">~", skipping ">~ ~<", and drops the trailing ">~".
					String_value.substring(second + 5, first - 1);
					crl.setResourceName(String_value.substring(first + 5, String_value.length() - 2));
				}
			}
			// A string with the right prefix always gives a locator, even when its fields cannot
			// be parsed.
			return crl;
		}
		return null;
	}

	/**
	* Called on by clone.
	*/
	protected ResourceLocatorInterface createInstance(String string)
	{
		return (ResourceLocatorInterface)decode(string);
	}
	
	/**
	* returns the relative path for this ResourceLocator.
	*/
	public String getRelativePath()
	{
		return getResourceName();
	}
	
	/**
	* returns the absolute path for this ResourceLocator.
	*/
	public String getAbsolutePath()
	{
		String projectDir = getProjectDirectory();
		String file = projectDir;

		// Adds a separator only when one is missing; with no project directory the result starts
		// with the text "null".
		if ((projectDir != null) && (!projectDir.endsWith(File.separator)))
		{
			file = projectDir + File.separator;
		}
		return file + getResourceName();
	}

	/**
	* returns the project directory or base directory for this
	* ResourceLocator.
	*/
	public String getProjectDirectory()
	{
		/* check mode */
		int mode = getMode();

		// In WEBAF or WEBEIS mode the system properties take priority over any applet.
		if (mode == WEBAF)
		{
			return System.getProperty("webaf.project.directory");
		}
		else if (mode == WEBEIS)
		{
			return System.getProperty("webeis.document.directory");
		}

		/* build path */
		String path = null;

		Applet applet = getApplet();
		if (applet != null)
		{
			if (isDocumentBaseRelative())
			{
				path = applet.getDocumentBase().toString();
			}
			else
			{
				path = applet.getCodeBase().toString();
			}
			return removeFileString(removeHTMFileName(path));
		}
		return null;
	}
	
	private String removeHTMFileName(String FilePath)
	{
		String returnFilePath = FilePath;
		if (FilePath != null && System.getProperty("java.vendor").indexOf("Sun") >= 0 && FilePath.lastIndexOf(".htm") > 0)
		{
			returnFilePath = FilePath.substring(0, FilePath.lastIndexOf("/") + 1);
		}
		return returnFilePath;
	}	
	
	private String removeFileString(String FilePath)
	{
		String returnFilePath = FilePath;
		if (FilePath != null && FilePath.startsWith("file:"))
		{
			// Drops the "file:" prefix, plus the slash before a drive letter; "file:/c:/x" becomes
			// "c:/x" and "file:/home/x" becomes "/home/x".
			int start = (FilePath.length() > 7 && FilePath.charAt(7) == ':') ? 6 : 5;
			returnFilePath = FilePath.substring(start);
		}
		return returnFilePath;
	}
}
