package com.ralnoro.ibiomatics.selector.server;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;
import com.ralnoro.ibiomatics.selector.fileinfo.FileInfoSet;
import com.ralnoro.ibiomatics.selector.server.typeinfo.TableValueProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls the selector client makes on the selector server. The client gets an
 * implementation by name from the application factory and reaches it only through
 * this interface.
 */
public interface SelectorServerInterface {

	/***********************************************************************
	 * File types
	 **********************************************************************/
	/**
	 * Returns one row per file type: type id, label, extension.
	 */
	public String[][] getFileTypes() throws Exception;

	/**
	 * Returns the labels of the file types keyed by type id.
	 */
	public Hashtable getFileList() throws Exception;

	/**
	 * Returns the labels of the file type categories keyed by category id.
	 */
	public Hashtable getCategoryList() throws Exception;

	/**
	 * Returns the key "categories" (category id to a table of type id to label) and the
	 * key "files" (type id to label).
	 */
	public Hashtable getFileListFromAllTypes() throws Exception;

	/**
	 * Returns, keyed by type id, a table with the keys CONVERTFROM, CONVERTTO ("Y" or "N")
	 * and CONVERSIONTYPE.
	 */
	public Hashtable getFileTypeInfo() throws Exception;

	/**
	 * Returns the entries of getFileTypeInfo for the given type ids only.
	 */
	public Hashtable getFileTypeInfoFromTypes(String[] types) throws Exception;

	/***********************************************************************
	 * Domains
	 **********************************************************************/
	/**
	 * Returns, keyed by domain id, a map with the keys LABEL, ID and NATIVE.
	 */
	public Map getDomainList() throws Exception;

	/**
	 * Connects to a domain. Returns null when connected, else the parameters the user
	 * still has to supply.
	 */
	public String[][] domainConnect(String domainID, String[][] userInfo, boolean checkIfAlreadyAuthenticated, boolean useNative) throws Exception;

	public String[][] getRequiredParms(String domainID) throws Exception;

	public String[][] getUserInfo(String domainID) throws Exception;

	public void setUserInfo(String domainID, String[][] userInfo) throws Exception;

	public String[][] encryptUserInfo(String[][] userInfo) throws Exception;

	/**
	 * Returns {versioned, writable} for a domain.
	 */
	public boolean[] getSupports(String domainID) throws Exception;

	/***********************************************************************
	 * Browsing
	 **********************************************************************/
	public FileInfo[] getChildren(String domainID, String path) throws Exception;

	public FileInfo getFileInfo(String domainID, String path) throws Exception;

	public String getParent(String domainID, String path) throws Exception;

	public String[] getVersions(FileInfo file) throws Exception;

	public boolean fileInfoExists(FileInfo fileInfo) throws Exception;

	public boolean canRead(FileInfo fileInfo) throws Exception;

	public boolean canWrite(FileInfo fileInfo) throws Exception;

	public boolean canDelete(FileInfo fileInfo) throws Exception;

	/**
	 * Lists the files of a file set's container that its filters select.
	 */
	public CodedMessageReturnValue getFileInfosForContainer(FileInfoSet fileInfoSet, FileInfo basePath) throws Exception;

	/***********************************************************************
	 * Changing domain items
	 **********************************************************************/
	/**
	 * Stores the server file source as dest and returns the item actually stored.
	 */
	public FileInfo addItem(FileInfo source, FileInfo dest) throws Exception;

	public FileInfo addItem(FileInfo source, FileInfo dest, HashMap properties) throws Exception;

	public String addContainer(FileInfo fileInfo) throws Exception;

	public CodedMessageReturnValue delete(FileInfo fileInfo) throws Exception;

	public CodedMessageReturnValue copyEntity(FileInfo copyFileInfo, FileInfo targetFileInfo) throws Exception;

	public CodedMessageReturnValue moveEntity(FileInfo moveFileInfo, FileInfo targetFileInfo) throws Exception;

	/***********************************************************************
	 * Cache of client files and server file access
	 **********************************************************************/
	/**
	 * Returns the server path of a cached client file, or null when it is not cached.
	 */
	public String getFilePathFromCache(FileInfo file) throws Exception;

	public String addNewFileToCache(FileInfo file) throws Exception;

	public void updateFileInCache(FileInfo file) throws Exception;

	public void deleteFileInCache(FileInfo file) throws Exception;

	public boolean refreshOfCacheFileRequired(FileInfo file) throws Exception;

	public void fileWrite(String serverPath, byte[] bytes, boolean append) throws Exception;

	/**
	 * Returns at most length bytes from offset on; a short or empty block means the end.
	 */
	public byte[] fileRead(String serverPath, long offset, int length) throws Exception;

	public boolean serverFileExists(String serverPath) throws Exception;

	/***********************************************************************
	 * Conversion
	 **********************************************************************/
	/**
	 * Puts a copy of the file, as the given type, at destinationPath (a new server
	 * file when null). The return values are {server path, FileInfo gotten}.
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType) throws Exception;

	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String returnType, boolean createSasValidName) throws Exception;

	/**
	 * Here the third String is the base name and the return type comes fourth, whereas in the
	 * other overloads the return type is third. A call with four String arguments binds to this
	 * method, so a return type passed third would be read as the base name.
	 */
	public CodedMessageReturnValue getFileAsType(FileInfo fileInfo, String destinationPath, String baseName, String returnType) throws Exception;

	/***********************************************************************
	 * Libraries
	 **********************************************************************/
	public boolean userCanEditSASLibraries() throws Exception;

	public SASLibrarySpec[] getSASLibrarySpecs(boolean editableOnly) throws Exception;

	public FileInfo[] getLibraryFileInfoList(SASLibrarySpec library) throws Exception;

	/**
	 * The return value maps each library file name to the FileInfo it came from.
	 */
	public CodedMessageReturnValue getLibraryManifest(SASLibrarySpec library) throws Exception;

	public FileInfo getLibraryManifestFileInfo(SASLibrarySpec library) throws Exception;

	/**
	 * The parameter is declared as LinkedHashMap, so callers cannot pass a plain HashMap or
	 * another Map. Its entries iterate in the order they were put in.
	 */
	public CodedMessageReturnValue updateLibraryManifest(SASLibrarySpec library, LinkedHashMap fileMappings) throws Exception;

	/***********************************************************************
	 * Compute session and catalogs
	 **********************************************************************/
	public boolean startSAS() throws Exception;

	public boolean stopSAS() throws Exception;

	public Hashtable[] catalogListInitialize(String app, FileInfo[] cats, boolean refresh) throws Exception;

	public String[][] getCatalogMembers() throws Exception;

	public CodedMessageReturnValue getCatalogMemberContent(String catName, String memberName, String memberType) throws Exception;

	public String getCatalogMemberLabel(String catalog, String memberName, String memberType) throws Exception;

	/**
	 * Opens a catalog for editing. Returns null when it succeeded.
	 */
	public CodedMessage catalogInitialize(String catName) throws Exception;

	/**
	 * String is final, so a FileInfo can never be a String. A call written as
	 * catalogInitialize(null) therefore matches both overloads and does not compile; cast the null
	 * to the intended parameter type.
	 */
	public CodedMessage catalogInitialize(FileInfo cat) throws Exception;

	public String getEditedFile() throws Exception;

	public String[][] getMembers() throws Exception;

	public String[][] getMembers(String catName) throws Exception;

	public CodedMessageReturnValue getMemberContent(String memName, String memType) throws Exception;

	public CodedMessageReturnValue getMemberContent(String catName, String memName, String memType) throws Exception;

	public CodedMessage setMemberContent(String memName, String memType, String memLabel, Hashtable content, boolean replace) throws Exception;

	public boolean renameMember(String memName, String memType, String newName, String newLabel) throws Exception;

	public boolean copyMember(String memName, String memType, String newName, String newLabel, boolean replace) throws Exception;

	public boolean deleteMember(String memName, String memType) throws Exception;

	public CodedMessageReturnValue compileMember(String memName, String memType) throws Exception;

	public String compileSourceCode(String source) throws Exception;

	public String updateCatalog(String allocName, FileInfo file, String newPath) throws Exception;

	public Hashtable getMemberTypeInfo() throws Exception;

	public Hashtable getMemberTypeActions() throws Exception;

	/***********************************************************************
	 * Properties and type definitions
	 **********************************************************************/
	public CodedMessageReturnValue getProperties(FileInfo fileInfo) throws Exception;

	public CodedMessageReturnValue setProperties(FileInfo fileInfo, HashMap properties) throws Exception;

	/**
	 * Returns the attribute groups (AttributeGroup) of the item's type definition.
	 */
	public ArrayList getTypeDefInfo(FileInfo fileInfo) throws Exception;

	public List getPossibleValues(FileInfo fileInfo, String propertyName) throws Exception;

	public TableValueProperty getTableInfo(String xmlInput, FileInfo fileInfo, String locale) throws Exception;

	/***********************************************************************
	 * Views
	 **********************************************************************/
	/**
	 * Returns the keys "transform" (String) and "files" (FileInfo[]).
	 */
	public Hashtable getTableViewDataFiles(FileInfo viewFile) throws Exception;

	public String[] getDomainListFromSDFXMLs(FileInfo[] sdfXMLs) throws Exception;

	/***********************************************************************
	 * Selection sets and applications
	 **********************************************************************/
	public void setSelectionSet(String key, Hashtable set) throws Exception;

	public Hashtable getSelectionSet(String key) throws Exception;

	public void clearSelectionSet(String key) throws Exception;

	public String getApplicationURL(String appName) throws Exception;

	public ArrayList getApplicationTypes(String appName) throws Exception;
}
