package com.alnolix.ldap.core;

import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * ldap core interface for context creation and search processing
 * 
 *
 */
public interface LdapCoreInt
{

    /**
     * method to configure the ldap manager in order to manage a set of user with
     * corresponding role
     * 
     * @param properties
     *            : configuration properties
     * @throws NamingException
     *             : Configuration Exception
     */
    void initialize(Properties properties) throws NamingException;

    /**
     * authenticate and retrieve user information
     * 
     * @param userName
     *            : user name
     * @param password
     *            : user password
     * @param userSearchBase
     *            : ldap user search base
     * @param userAttribute
     *            : ldap user name attribute
     * @return true if user is authenticated
     * @throws NamingException
     *             ExceptionS
     */
    boolean authenticateUser(String userName, String password, String userSearchBase, String userAttribute)
            throws NamingException;

    /**
     * utility method to retrieved Search Result on specific attribute
     * 
     * @param searchBase
     *            : search base
     * @param attributeName
     *            : name of the attribute
     * @param attributeValue
     *            : value of the attribute
     * @return ldap search result
     * @throws NamingException
     *             Exception
     */
    NamingEnumeration<SearchResult> getNamingEnumeration(String searchBase, String attributeName, String attributeValue)
            throws NamingException;

    /**
     * utility method to retrieve first attribute value from a search result
     * 
     * @param result
     *            : search result
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    String getSingleAttributeValue(SearchResult result, String attributeName) throws NamingException;

    /**
     * utility method to retrieve first attribute value from a distinguished name
     * 
     * @param distinguishedName
     *            :distinguished name
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    String getSingleAttributeValue(String distinguishedName, String attributeName) throws NamingException;

    /**
     * utility method to retrieve a list of attribute value from a search result
     * 
     * @param result
     *            : search result
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    Attribute getAttributeValue(SearchResult result, String attributeName) throws NamingException;

    /**
     * utility method to retrieve a list of attribute value from a distinguished
     * name
     * 
     * @param distinguishedName
     *            : distinguished name
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    Attribute getAttributeValue(String distinguishedName, String attributeName) throws NamingException;

    /**
     * method to add a user in ldap
     * 
     * @param name
     *            : user name
     * @param attributes
     *            : attributes
     * @param userSearchBase
     *            : ldap user search base
     * @param userAttribute
     *            : ldap user name attribute
     * @param objClass
     *            : ldap object class
     * @throws NamingException
     *             Exception
     */
    void addObject(String name, Attributes attributes, String userSearchBase, String userAttribute, String objClass)
            throws NamingException;

    /**
     * 
     * @param name
     *            : user name
     * @param attributes
     *            : attributes
     * @param searchBase
     *            : search base
     * @param attrName
     *            : attribute name
     * @throws NamingException
     */
    void modifyObject(String name, Attributes attributes, String searchBase, String attrName) throws NamingException;

    /**
     * 
     * @param name
     *            : user name
     * @param searchBase
     *            : search base
     * @param attrName
     *            : attribute name
     * @throws NamingException
     */
    void deleteObject(String name, String searchBase, String attrName) throws NamingException;

}
