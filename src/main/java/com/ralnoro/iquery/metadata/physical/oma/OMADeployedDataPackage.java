/*
 * Wraps a remote deployed data package and lists the software servers reachable from it.
 * getSoftwareServers takes the package's deployed components and keeps the server contexts among
 * them. It gathers each context's using components without duplicates and keeps the logical
 * servers among those. It then converts them into repository objects of the class that a subclass
 * supplies through getServerType. The two Class fields are loaded by name on first use and are
 * shared by all instances.
 */
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.metadata.remote.DeployedDataPackage;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.ServerContext;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OMADeployedDataPackage
        extends OMAResourceImpl {

  /**
   * Holds the same remote object passed to super, typed so its deployed components can be read.
   * Only the two-argument constructor sets it, and getSoftwareServers depends on it.
   */
  private DeployedDataPackage omrDeployedDataPackage;

  public OMADeployedDataPackage() {

  }

  public OMADeployedDataPackage(
          DeployedDataPackage omrCube_,
          SessionContextInterface sessionContext_)
          throws MetadataException {
    super(omrCube_, sessionContext_);
    this.omrDeployedDataPackage = omrCube_;
  }

  /**
   * Subclasses name the repository class that getReposObjects turns each logical server into.
   */
  protected abstract Class getServerType();

  public List getSoftwareServers()
          throws MetadataException {

    if (debug) {
      debug(">> getSoftwareServers");
    }

    try {
      List cl = Utils.filterList(
              new ArrayList(omrDeployedDataPackage.getDeployedComponents()),
              serverContextClass
              != null
              ? serverContextClass
              : (serverContextClass = classForName("com.ralnoro.metadata.remote.ServerContext")));

      ArrayList colOMRServers = new ArrayList();
      Iterator<ServerContext> it = cl.iterator();
      while (it.hasNext()) {
        ServerContext oMRSC = (ServerContext) it.next();
        ArrayList colOMRSoftwareServers = new ArrayList(oMRSC.getUsingComponents());
        // A server used by several contexts is added only once, so the result keeps first-seen
        // order without repeats.
        Utils.addButNoDuplicates(colOMRServers, colOMRSoftwareServers);
      }

      List colOMRLogicalServers = Utils.filterList(
              colOMRServers,
              logicalServerClass
              != null
              ? logicalServerClass
              : (logicalServerClass = classForName("com.ralnoro.metadata.remote.LogicalServer")));

      List colServers = getReposObjects(
              colOMRLogicalServers,
              getServerType());


      if (debug) {
        debug("<< getSoftwareServers returning: " + colServers);
      }

      return colServers;
    } catch (MdException mdEx) {
      error(mdEx);
      // A metadata or remote failure goes to error, and if error returns the caller gets null
      // rather than a list.
      return null;
    } catch (RemoteException remEx) {
      error(remEx);
      return null;
    }
  }
  /**
   * Filled on first use by the conditional assignments above; two threads racing here only repeat
   * the same lookup.
   */
  static Class serverContextClass, logicalServerClass;

  /**
   * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the call can sit
   * inside an expression.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
