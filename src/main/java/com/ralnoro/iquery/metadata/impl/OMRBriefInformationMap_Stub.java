/*
 * Acts as the client-side proxy for a remote metadata object: each public method puts its
 * arguments into an array and passes them to the RemoteRef this stub was built with, together with
 * a reflected Method and a fixed long operation hash. The RemoteRef carries the call to the
 * server, blocks until it returns, and hands back the unmarshalled result, which the method casts
 * or unboxes to its declared return type. The static initializer resolves every Method once from
 * MetadataInterface, caching each Class object it needs in a class$ field through the class$
 * helper; if any lookup fails, the class cannot be used at all. Instances hold no state of their
 * own beyond the inherited ref, so calls may be made in whatever order the remote object accepts.
 * Each method lets unchecked exceptions, RemoteException and its declared ServiceException pass
 * through unchanged, and wraps any other checked exception in UnexpectedException.
 */
package com.ralnoro.iquery.metadata.impl;

import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.AccessControlEntryInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.security.PermissionInterface;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Date;
import java.util.List;

/**
 * Every method implemented here dispatches one of the 52 Method objects resolved from
 * MetadataInterface, so each of the three declared interfaces is served through that same table;
 * Remote marks the stub as something RMI can pass where a remote reference is expected.
 */
public final class OMRBriefInformationMap_Stub extends RemoteStub
  implements BriefInformationMap, MetadataInterface, Remote
{
  /**
   * Fixed so that a stub serialized to a peer deserializes against this class; changing it makes
   * stubs serialized with the current value fail to deserialize.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Each $method_ field holds one reflected MetadataInterface method, assigned only in the static
   * block below and handed to ref.invoke so the call layer knows which operation and parameter
   * types it is marshalling.
   */
  private static Method $method_add_0;
  private static Method $method_addAccessControl_1;
  private static Method $method_addExtension_2;
  private static Method $method_addKeyword_3;
  private static Method $method_addPermissions_4;
  private static Method $method_commit_5;
  private static Method $method_copyTo_6;
  private static Method $method_delete_7;
  private static Method $method_getAccessControls_8;
  private static Method $method_getCreateDate_9;
  private static Method $method_getDescription_10;
  private static Method $method_getEntityKey_11;
  private static Method $method_getEntityURL_12;
  private static Method $method_getExtensions_13;
  private static Method $method_getGUID_14;
  private static Method $method_getIdentities_15;
  private static Method $method_getKeywords_16;
  private static Method $method_getModifyDate_17;
  private static Method $method_getName_18;
  private static Method $method_getParentPath_19;
  private static Method $method_getParents_20;
  private static Method $method_getPath_21;
  /**
   * The two getPathUrl fields belong to the overloads: one is resolved with no parameters and the
   * other with a single String, so each stub overload passes its own Method and hash.
   */
  private static Method $method_getPathUrl_22;
  private static Method $method_getPathUrl_23;
  private static Method $method_getPaths_24;
  private static Method $method_getPermission_25;
  private static Method $method_getPermissions_26;
  private static Method $method_getRemarksList_27;
  private static Method $method_getReposId_28;
  private static Method $method_getReposKey_29;
  private static Method $method_getRepository_30;
  private static Method $method_getRepositoryEntity_31;
  private static Method $method_getTrackingId_32;
  private static Method $method_getType_33;
  private static Method $method_isAuthorized_34;
  private static Method $method_moveTo_35;
  private static Method $method_newServiceObject_36;
  private static Method $method_refresh_37;
  private static Method $method_removeAccessControl_38;
  private static Method $method_removeExtension_39;
  private static Method $method_removeKeyword_40;
  private static Method $method_removePermissions_41;
  private static Method $method_rollback_42;
  private static Method $method_setDescription_43;
  private static Method $method_setGUID_44;
  private static Method $method_setKeywords_45;
  private static Method $method_setName_46;
  private static Method $method_setPermission_47;
  private static Method $method_setRemarksList_48;
  private static Method $method_setRepository_49;
  private static Method $method_startTransaction_50;
  private static Method $method_update_51;
  /**
   * Each class$ field starts null and is filled the first time the static block needs that type,
   * so a type used many times, such as String, is loaded by name only once.
   */
  static Class class$com$sas$services$information$metadata$MetadataInterface;
  static Class class$com$sas$services$information$metadata$AccessControlEntryInterface;
  /**
   * Platform types are looked up through the same class$ helper and cached the same way as the
   * project interfaces.
   */
  static Class class$java$lang$String;
  static Class class$java$util$List;
  static Class class$com$sas$services$information$metadata$FolderInterface;
  static Class class$com$sas$services$information$metadata$IdentityInterface;
  static Class class$com$sas$services$security$PermissionInterface;
  static Class class$com$sas$services$information$RepositoryInterface;

  // Resolves the remote interface methods once; the Class objects are cached in the class$ fields.
  static
  {
    // A failure in any single getMethod call aborts the whole block, so either every Method field
    // is set or class initialization fails; no partially filled table is ever used.
    try
    {
      // add takes no parameters, so getMethod gets the name alone; this first ternary loads
      // MetadataInterface, and every later line finds the field non-null and reuses it.
      $method_add_0 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("add");

      // The parameter types must match the interface declaration exactly; any other Class here
      // makes getMethod throw NoSuchMethodException and stops initialization.
      $method_addAccessControl_1 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("addAccessControl", new Class[] { class$com$sas$services$information$metadata$AccessControlEntryInterface == null ? (class$com$sas$services$information$metadata$AccessControlEntryInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.AccessControlEntryInterface")) : class$com$sas$services$information$metadata$AccessControlEntryInterface });

      // Operands are evaluated left to right, so the first of the three String entries loads the
      // class and stores it, and the next two read the now non-null field.
      $method_addExtension_2 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("addExtension", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String, class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_addKeyword_3 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("addKeyword", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      // First use of List; both parameters of addPermissions are raw List, so one cached Class
      // serves both positions.
      $method_addPermissions_4 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("addPermissions", new Class[] { class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List, class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List });

      $method_commit_5 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("commit");

      // copyTo needs FolderInterface first and then String, in that order, matching the order the
      // stub later places its arguments in.
      $method_copyTo_6 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("copyTo", new Class[] { class$com$sas$services$information$metadata$FolderInterface == null ? (class$com$sas$services$information$metadata$FolderInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.FolderInterface")) : class$com$sas$services$information$metadata$FolderInterface, class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_delete_7 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("delete");

      $method_getAccessControls_8 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getAccessControls");

      $method_getCreateDate_9 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getCreateDate");

      $method_getDescription_10 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getDescription");

      $method_getEntityKey_11 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getEntityKey");

      $method_getEntityURL_12 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getEntityURL");

      $method_getExtensions_13 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getExtensions");

      $method_getGUID_14 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getGUID");

      $method_getIdentities_15 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getIdentities");

      $method_getKeywords_16 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getKeywords");

      $method_getModifyDate_17 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getModifyDate");

      $method_getName_18 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getName");

      $method_getParentPath_19 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getParentPath", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_getParents_20 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getParents");

      $method_getPath_21 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPath", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      // This is the no-argument getPathUrl; the next line resolves the String overload, and
      // getMethod tells them apart only by the parameter array.
      $method_getPathUrl_22 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPathUrl");

      $method_getPathUrl_23 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPathUrl", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_getPaths_24 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPaths", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      // getPermission takes an IdentityInterface then a PermissionInterface; both classes are
      // first loaded here and reused by getPermissions and setPermission.
      $method_getPermission_25 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPermission", new Class[] { class$com$sas$services$information$metadata$IdentityInterface == null ? (class$com$sas$services$information$metadata$IdentityInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.IdentityInterface")) : class$com$sas$services$information$metadata$IdentityInterface, class$com$sas$services$security$PermissionInterface == null ? (class$com$sas$services$security$PermissionInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.security.PermissionInterface")) : class$com$sas$services$security$PermissionInterface });

      $method_getPermissions_26 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getPermissions", new Class[] { class$com$sas$services$information$metadata$IdentityInterface == null ? (class$com$sas$services$information$metadata$IdentityInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.IdentityInterface")) : class$com$sas$services$information$metadata$IdentityInterface });

      $method_getRemarksList_27 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getRemarksList");

      $method_getReposId_28 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getReposId");

      $method_getReposKey_29 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getReposKey");

      $method_getRepository_30 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getRepository");

      $method_getRepositoryEntity_31 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getRepositoryEntity");

      $method_getTrackingId_32 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getTrackingId");

      $method_getType_33 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("getType");

      $method_isAuthorized_34 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("isAuthorized", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_moveTo_35 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("moveTo", new Class[] { class$com$sas$services$information$metadata$FolderInterface == null ? (class$com$sas$services$information$metadata$FolderInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.FolderInterface")) : class$com$sas$services$information$metadata$FolderInterface });

      $method_newServiceObject_36 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("newServiceObject");

      $method_refresh_37 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("refresh");

      $method_removeAccessControl_38 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("removeAccessControl", new Class[] { class$com$sas$services$information$metadata$AccessControlEntryInterface == null ? (class$com$sas$services$information$metadata$AccessControlEntryInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.AccessControlEntryInterface")) : class$com$sas$services$information$metadata$AccessControlEntryInterface });

      $method_removeExtension_39 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("removeExtension", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_removeKeyword_40 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("removeKeyword", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_removePermissions_41 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("removePermissions", new Class[] { class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List, class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List });

      $method_rollback_42 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("rollback");

      $method_setDescription_43 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setDescription", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_setGUID_44 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setGUID", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_setKeywords_45 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setKeywords", new Class[] { class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List });

      $method_setName_46 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setName", new Class[] { class$java$lang$String == null ? (class$java$lang$String = OMRBriefInformationMap_Stub.class$("java.lang.String")) : class$java$lang$String });

      $method_setPermission_47 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setPermission", new Class[] { class$com$sas$services$information$metadata$IdentityInterface == null ? (class$com$sas$services$information$metadata$IdentityInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.IdentityInterface")) : class$com$sas$services$information$metadata$IdentityInterface, class$com$sas$services$security$PermissionInterface == null ? (class$com$sas$services$security$PermissionInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.security.PermissionInterface")) : class$com$sas$services$security$PermissionInterface });

      $method_setRemarksList_48 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setRemarksList", new Class[] { class$java$util$List == null ? (class$java$util$List = OMRBriefInformationMap_Stub.class$("java.util.List")) : class$java$util$List });

      // RepositoryInterface is needed only by setRepository, so its cache field is filled here and
      // read nowhere else.
      $method_setRepository_49 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("setRepository", new Class[] { class$com$sas$services$information$RepositoryInterface == null ? (class$com$sas$services$information$RepositoryInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.RepositoryInterface")) : class$com$sas$services$information$RepositoryInterface });

      $method_startTransaction_50 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("startTransaction");

      // Last lookup; after this line all 52 Method fields are non-null for the lifetime of the
      // class.
      $method_update_51 = (class$com$sas$services$information$metadata$MetadataInterface == null ? (class$com$sas$services$information$metadata$MetadataInterface = OMRBriefInformationMap_Stub.class$("com.ralnoro.services.information.metadata.MetadataInterface")) : class$com$sas$services$information$metadata$MetadataInterface).getMethod("update");
    }
    catch (NoSuchMethodException e)
    {
      // NoSuchMethodError is an Error, so the JVM rethrows it from the initializer as is, and any
      // later use of the class fails with NoClassDefFoundError; the NoSuchMethodException is not
      // attached.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }

  /**
   * RemoteStub keeps the given RemoteRef in the inherited ref field that every method below reads;
   * this class keeps no other instance state.
   */
  public OMRBriefInformationMap_Stub(RemoteRef ref)
  {
    super(ref);
  }

  /**
   * No arguments, so null stands for the parameter array, and the void call ignores whatever
   * invoke returns.
   */
  public void add()
    throws ServiceException, RemoteException
  {
    try
    {
      // The long is the operation hash that RemoteRef.invoke sends with the call; it must equal
      // the server's hash for the same method signature or the server cannot dispatch the call.
      this.ref.invoke(this, $method_add_0, null, 7442693827464960371L);
    }
    catch (RuntimeException e)
    {
      // RuntimeException is caught first so unchecked exceptions, including ClassCastException
      // from result casts in other methods, reach the caller unchanged instead of falling into the
      // final Exception clause.
      throw e;
    }
    catch (RemoteException e)
    {
      // Covers network, marshalling and dispatch failures reported by the call layer, all rethrown
      // unchanged.
      throw e;
    }
    catch (ServiceException e)
    {
      // ServiceException is declared by this method, so a ServiceException thrown by the server
      // reaches the caller as it was thrown.
      throw e;
    }
    catch (Exception e)
    {
      // Only checked exceptions outside the throws clause get here; UnexpectedException is itself
      // a RemoteException, so the caller still sees a declared type, with the original available
      // through getCause.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Forwards one access control entry; whatever object is passed, null included, is marshalled as
   * the single argument.
   */
  public void addAccessControl(AccessControlEntryInterface accessControlEntry)
    throws ServiceException, RemoteException
  {
    try
    {
      // The array holds arguments in declaration order, matching the Class array resolved for this
      // method in the static block; reordering either side sends values to the wrong parameters.
      Object[] args = { accessControlEntry };
      this.ref.invoke(this, $method_addAccessControl_1, args, -1959013048160515739L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends three Strings positionally; for a call like addExtension("a", "b", "c") the array is
   * {"a", "b", "c"}, in the order of the three String entries resolved for this method.
   */
  public void addExtension(String name, String value, String type)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { name, value, type };
      this.ref.invoke(this, $method_addExtension_2, args, -8576251689251054743L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Single String argument; the call returns nothing, and server-side ServiceException is passed
   * through.
   */
  public void addKeyword(String keyword)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { keyword };
      this.ref.invoke(this, $method_addKeyword_3, args, 4441610229541387665L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Both lists travel as serialized values in the order identities then permissions; the raw List
   * type means their element types are not checked on this side.
   */
  public void addPermissions(List identities, List permissions)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { identities, permissions };
      this.ref.invoke(this, $method_addPermissions_4, args, 4266949707165814556L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  // Loads a class by name for the static initializer.
  static Class class$(String className)
  {
    // Used only by the static initializer and the ternaries that fill the class$ fields.
    try
    {
      // Class.forName with one argument uses the class loader that defined this stub, so every
      // named interface must be visible to that loader.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turning the checked exception into an Error lets the initializer use this helper without
      // declaring anything; only the message is kept, not the exception as cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * No arguments and no result; exceptions follow the same four-way routing as add.
   */
  public void commit()
    throws ServiceException, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_commit_5, null, 8461082169793485964L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the target folder then the name, and returns the server's result as a MetadataInterface.
   */
  public MetadataInterface copyTo(FolderInterface folder, String name)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { folder, name };
      Object result = this.ref.invoke(this, $method_copyTo_6, args, -8693026299199155888L);

      // If the server's value is not a MetadataInterface, this cast throws ClassCastException,
      // which leaves through the RuntimeException clause unchanged; a null result casts to null.
      return ((MetadataInterface)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments and no result; a ServiceException from the server passes through unchanged.
   */
  public void delete()
    throws ServiceException, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_delete_7, null, 5524676105212060426L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns the server's list as a raw List; the elements are whatever the server marshalled, and
   * nothing here checks their type.
   */
  public List getAccessControls()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getAccessControls_8, null, 2025869076689622458L);

      // A null result casts to null, so callers must handle a null list as well as an empty one.
      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns the unmarshalled Date; since it arrives by value, changing it on the client does not
   * change the server's copy.
   */
  public Date getCreateDate()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getCreateDate_9, null, 8951706297049082161L);

      return ((Date)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException, so there is no ServiceException clause: a checked exception the
   * server throws, other than a RemoteException, arrives wrapped in UnexpectedException.
   */
  public String getDescription()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getDescription_10, null, 6422245352532609268L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * IllegalStateException is unchecked, so the RuntimeException clause already lets it through;
   * listing it in throws does not change how it is handled.
   */
  public String getEntityKey()
    throws IllegalStateException, ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getEntityKey_11, null, -4451258846044427579L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns the server's String unchanged; a ServiceException from the server passes through.
   */
  public String getEntityURL()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getEntityURL_12, null, -7922427105319074282L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Raw List result, cast without checking its elements; null and empty both come back as
   * received.
   */
  public List getExtensions()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getExtensions_13, null, -6484744825045916060L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Only RemoteException is declared, so any other checked exception from the server reaches the
   * caller as UnexpectedException, for example getCause returning the server's exception.
   */
  public String getGUID()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getGUID_14, null, 3260985488095191836L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments; returns the server's list as a raw List, with ServiceException passed through.
   */
  public List getIdentities()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getIdentities_15, null, 3284329200960785564L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException, so unlike getExtensions it has no ServiceException clause and
   * wraps any other checked exception.
   */
  public List getKeywords()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getKeywords_16, null, -232382517811083357L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same handling as getCreateDate: the Date comes back by value and ServiceException passes
   * through.
   */
  public Date getModifyDate()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getModifyDate_17, null, -6340275859991883193L);

      return ((Date)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException; any other checked exception from the server is wrapped by the
   * final clause.
   */
  public String getName()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getName_18, null, 6317137956467216454L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the type String as the only argument and returns the server's String result.
   */
  public String getParentPath(String type)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { type };
      Object result = this.ref.invoke(this, $method_getParentPath_19, args, 7561765735949755548L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments; returns a raw List cast from the result, null included.
   */
  public List getParents()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getParents_20, null, -571488120429575443L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Takes one String like getParentPath but is resolved to its own Method and hash, so the two are
   * never confused on the server.
   */
  public String getPath(String type)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { type };
      Object result = this.ref.invoke(this, $method_getPath_21, args, -7796083542636641799L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The no-argument overload; its hash differs from the String overload below, which is how the
   * server tells them apart.
   */
  public PathUrl getPathUrl()
    throws IllegalStateException, ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getPathUrl_22, null, -5852690016123371910L);

      return ((PathUrl)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The String overload; it passes a one-element array where the no-argument overload passes null.
   */
  public PathUrl getPathUrl(String type)
    throws IllegalStateException, ServiceException, RemoteException
  {
    try
    {
      Object[] args = { type };
      Object result = this.ref.invoke(this, $method_getPathUrl_23, args, 1313704443948581275L);

      return ((PathUrl)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * One String argument; the result is cast to a raw List without checking its elements.
   */
  public List getPaths(String type)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { type };
      Object result = this.ref.invoke(this, $method_getPaths_24, args, 4691299650759510396L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the identity then the permission, in the order of the two Class entries resolved for
   * this method, and casts the result to PermissionInterface.
   */
  public PermissionInterface getPermission(IdentityInterface identity, PermissionInterface permission)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { identity, permission };
      Object result = this.ref.invoke(this, $method_getPermission_25, args, -3552837499407280324L);

      return ((PermissionInterface)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * One IdentityInterface argument; returns the server's list as a raw List.
   */
  public List getPermissions(IdentityInterface identity)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { identity };
      Object result = this.ref.invoke(this, $method_getPermissions_26, args, -1111078348527248939L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments; the result is cast to a raw List, and ServiceException passes through.
   */
  public List getRemarksList()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getRemarksList_27, null, -2226885436011130726L);

      return ((List)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException, so other checked exceptions from the server are wrapped in
   * UnexpectedException.
   */
  public String getReposId()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getReposId_28, null, -6821354962582609225L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Unlike getReposId it declares ServiceException, so it has the extra clause that lets that
   * exception through unchanged.
   */
  public String getReposKey()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getReposKey_29, null, -129831054376263649L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException; the result is cast to RepositoryInterface, and a mismatched
   * type throws ClassCastException, which passes through unchanged.
   */
  public RepositoryInterface getRepository()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getRepository_30, null, -111660984176700213L);

      return ((RepositoryInterface)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The result is returned as a plain Object with no cast, so the caller must check its type.
   */
  public Object getRepositoryEntity()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getRepositoryEntity_31, null, 7600504658432399519L);

      // No cast means no ClassCastException can arise in this method.
      return result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * A primitive int cannot be returned as an Object, so the result comes back boxed and is unboxed
   * here.
   */
  public int getTrackingId()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getTrackingId_32, null, -525969323502907592L);

      // For example, a boxed Integer of 42 from invoke becomes the int 42; a result of any other
      // type throws ClassCastException, which passes through unchanged.
      return ((Integer)result).intValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException; the result is cast to String.
   */
  public String getType()
    throws RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_getType_33, null, 6339767745089472097L);

      return ((String)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the permission String and turns the boxed Boolean result into a primitive.
   */
  public boolean isAuthorized(String permission)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { permission };
      Object result = this.ref.invoke(this, $method_isAuthorized_34, args, -7458754144697034750L);

      // Boolean.TRUE becomes true and Boolean.FALSE becomes false; a non-Boolean result throws
      // ClassCastException, which passes through unchanged.
      return ((Boolean)result).booleanValue();
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends only the folder; unlike copyTo there is no name argument and no result.
   */
  public void moveTo(FolderInterface folder)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { folder };
      this.ref.invoke(this, $method_moveTo_35, args, 7580459055171175779L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Like getRepositoryEntity, returns the uncast Object, but it also declares ServiceException and
   * passes it through.
   */
  public Object newServiceObject()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_newServiceObject_36, null, -1437652691020425890L);

      return result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments and no result; exceptions are routed as in add.
   */
  public void refresh()
    throws ServiceException, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_refresh_37, null, -1839555486148286050L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Mirror of addAccessControl with its own Method and hash; the entry is sent as the only
   * argument.
   */
  public void removeAccessControl(AccessControlEntryInterface accessControlEntry)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { accessControlEntry };
      this.ref.invoke(this, $method_removeAccessControl_38, args, -1862049023385373997L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * One String argument; ServiceException from the server passes through.
   */
  public void removeExtension(String name)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { name };
      this.ref.invoke(this, $method_removeExtension_39, args, -2243322018182452874L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Unlike addKeyword it declares only RemoteException, so a checked exception from the server
   * other than a RemoteException arrives wrapped.
   */
  public void removeKeyword(String keyword)
    throws RemoteException
  {
    try
    {
      Object[] args = { keyword };
      this.ref.invoke(this, $method_removeKeyword_40, args, -2945422562335956220L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same argument layout as addPermissions, identities then permissions, but dispatched through
   * its own Method and hash.
   */
  public void removePermissions(List identities, List permissions)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { identities, permissions };
      this.ref.invoke(this, $method_removePermissions_41, args, -1430451686368349931L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * No arguments and no result; exceptions are routed as in commit.
   */
  public void rollback()
    throws ServiceException, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_rollback_42, null, -2202008398766919932L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException, so there is no ServiceException clause; other checked
   * exceptions from the server are wrapped.
   */
  public void setDescription(String description)
    throws RemoteException
  {
    try
    {
      Object[] args = { description };
      this.ref.invoke(this, $method_setDescription_43, args, 1187524813690193809L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * IllegalStateException is unchecked and passes through the RuntimeException clause; other
   * checked exceptions from the server are wrapped.
   */
  public void setGUID(String guid)
    throws RemoteException, IllegalStateException
  {
    try
    {
      Object[] args = { guid };
      this.ref.invoke(this, $method_setGUID_44, args, -8022097097633271269L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the whole keyword list as one argument, by value.
   */
  public void setKeywords(List keywords)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { keywords };
      this.ref.invoke(this, $method_setKeywords_45, args, -1309350114524522354L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Declares only RemoteException; the single String is sent as given, null included.
   */
  public void setName(String name)
    throws RemoteException
  {
    try
    {
      Object[] args = { name };
      this.ref.invoke(this, $method_setName_46, args, 1344297395548290975L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Same argument order as getPermission, identity then permission, but with no result.
   */
  public void setPermission(IdentityInterface identity, PermissionInterface permission)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { identity, permission };
      this.ref.invoke(this, $method_setPermission_47, args, 3407969378909405818L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Sends the remarks list as one argument by value; ServiceException passes through.
   */
  public void setRemarksList(List remarks)
    throws ServiceException, RemoteException
  {
    try
    {
      Object[] args = { remarks };
      this.ref.invoke(this, $method_setRemarksList_48, args, 3751382643998809091L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * IllegalStateException is unchecked and reaches the caller through the RuntimeException clause;
   * there is no ServiceException clause here.
   */
  public void setRepository(RepositoryInterface repository)
    throws IllegalStateException, RemoteException
  {
    try
    {
      Object[] args = { repository };
      this.ref.invoke(this, $method_setRepository_49, args, -590793409437549854L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * Returns the server's result cast to MetadataInterface; a null result casts to null.
   */
  public MetadataInterface startTransaction()
    throws ServiceException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, $method_startTransaction_50, null, -689457942801763159L);

      return ((MetadataInterface)result);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }

  /**
   * The last of the 52 forwarding methods; no arguments and no result, with exceptions routed as
   * in add.
   */
  public void update()
    throws ServiceException, RemoteException
  {
    try
    {
      this.ref.invoke(this, $method_update_51, null, 1280084423979775606L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (ServiceException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // As in every method, this wrapping keeps the caller's exceptions to the declared ones,
      // since UnexpectedException is a RemoteException.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
}
