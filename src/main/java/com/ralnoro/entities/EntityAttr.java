package com.ralnoro.entities;

/**
 * Refers to an attribute by name on either an entity instance or an entity key.
 */
public class EntityAttr {

  private EntityInterface   m_entity   = null;  //Entity containing this attribute
  private String            m_attrName = null;  //The name of the attribute
  private String            m_entityName = null;
  private String            m_entityKey = null;
  
  public EntityAttr(String entityKey, String attrName)
  {
      m_entityKey = entityKey;
      m_attrName = attrName;
  }

  public EntityAttr(EntityInterface entity, String attrName)
  {
    m_entity   = entity;
    m_attrName = attrName;
  }


  /**
   * Equality uses entity identity and attribute name only; the key and entity name are ignored, so
   * two key-based instances with equal names are equal.
   */
  public boolean equals(Object obj)
  {
    if (obj == null)
      return false;
    if (obj.getClass() != getClass())
      return false;

    EntityAttr oEntityAttr = (EntityAttr) obj;
    //Both must refer to the same entity instance
    if (m_entity != oEntityAttr.m_entity)
      return false;
    
    //If the attributes of one are null, the objects are equal only if both are null     
    if (m_attrName == null) {
        return oEntityAttr.m_attrName == null;
    } else if (oEntityAttr.m_attrName == null) {
        return false;
    }
    return m_attrName.equals(oEntityAttr.m_attrName);
  }

  public int hashCode()
  {
    int h = System.identityHashCode(m_entity);
    return 31 * h + (m_attrName == null ? 0 : m_attrName.hashCode());
  }

  

  /**
   * Accessor returning the attribute name
   */
  public String getAttrName() { return m_attrName; }
  public EntityInterface getEntity() { return m_entity; }
  public String getEntityKey() { return m_entityKey; }
  public String getEntityName() { return m_entityName; }
  public void setEntity(EntityInterface newValue) { m_entity = newValue; }
  /**
   * Mutator allowing the entity name to be set
   */
  public void setEntityName(String newValue) { m_entityName = newValue; }

  /**
   * Override toString() for printing
   */
  public String toString() {
    return "[" + m_entityName + "]." + m_attrName;
  }

}
