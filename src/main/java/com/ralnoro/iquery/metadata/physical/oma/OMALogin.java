package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.metadata.remote.Login;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;

/**
 * A representation of the physical Login of the connection which has the userid and password of the SAS server
 * session that is used by a client application.
 * 
 */
public class OMALogin extends OMAResourceImpl implements Credentials {
  /**
   * Holds a reference to the underlying OMR (Open Metadata Repository) Login. 
   */
  private Login omrLogin;

  /**
   * Creates an instance of OMALogin.
   */
  public OMALogin() {
  }// OMALogin()

  /**
   * Creates an instance of OMALogin using a repository Login, and a session context interface. 
   * @param omrLogin - The actual Login from the repository.
   * @param sci - The session context interface.
   * @throws MetadataException - If an error occurs during creation of the object.
   */
  public OMALogin(Login omrLogin, SessionContextInterface sci) throws MetadataException {
    // The superclass receives the same repository object that is kept here for typed access.
    super(omrLogin, sci);
    this.omrLogin = omrLogin;
  }// OMALogin()

  /**
   * For internal processing use. Obtains a string representing the write XML tag for the current type of object.
   * @return A string representing the write XML tag for the current type of object.
   */
  protected String getWriteElementName() {
    return ELEMENT_WRITE;
  }// getWriteElementName()
  
  /**
   * Obtains the name of the domain of the login.
   * @return The name of the domain, or null if the login has no domain.
   * @throws MetadataException - If there is an error.
   */
  public String getDomain() throws MetadataException {
    // getDomain is called twice on the remote object, once to test for null and once to read the
    // name.
    try {
      if (omrLogin.getDomain() != null) {
        return omrLogin.getDomain().getName();
      }
      else {
        return null;
      }
    }
    catch (MdException md) {
      // error is expected to throw a MetadataException; the return only satisfies the compiler.
      error(md);
      return null;
    }
    catch (RemoteException re) {
      error(re);
      return null;
    }
  }// getDomain()
  
  /**
   * Obtains the UserID of the login.
   * @return The UserID of the login.
   * @throws MetadataException - If there is an error.
   */
  public String getUserid() throws MetadataException {
    try {
      return omrLogin.getUserID();
    }
    catch (RemoteException re) {
      error(re);
      return null;
    }
  }// getUserid()
  
  /**
   * Obtains the password of the login.
   * @return The password of the login.
   * @throws MetadataException - If there is an error.
   */
  public String getPassword() throws MetadataException {
    try {
      // Returns the stored password as is; callers must keep it out of logs, as OMALevel does by
      // masking it.
      return omrLogin.getPassword();
    }
    catch (RemoteException re) {
      error(re);
      return null;
    }
  }// getPassword()
  
  public static final String ELEMENT_WRITE = "ReposCredentials";
}// OMALogin Class
