package com.alnolix.ldap.core;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * ldap core implementation for context creation and search processing
 * 
 *
 */
public class LdapCoreImpl implements LdapCoreInt
{

    private String serverUrl = "ldap://localhost:389";
    private Hashtable<String, String> env;
    private InitialDirContext dirContext;
    private String securityPrincipal = "cn=Manager,dc=ingenico,dc=com";
    private String securityCredentials = "secret";
    private String securityAuthentication = "simple";

    private static final String PROPERTY_SECURITY_PRINCIPAL = "ldap.securityPrincipal";
    private static final String PROPERTY_SECURITY_CREDENTIALS = "ldap.securityCredentials";
    private static final String PROPERTY_SERVER_URL = "ldap.serverUrl";
    private static final String PROPERTY_SECURITY_AUTHENTICATION = "ldap.securityAuthentication";

    /**
     * Configuration
     * 
     * @param properties
     *            : all properties
     */

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolix.ldap.core.LdapCoreInt#initialize(java.util.Properties)
     */
    public void initialize(Properties properties) throws NamingException
    {
        serverUrl = properties.getProperty(PROPERTY_SERVER_URL, serverUrl);
        securityPrincipal = properties.getProperty(PROPERTY_SECURITY_PRINCIPAL, securityPrincipal);
        securityCredentials = properties.getProperty(PROPERTY_SECURITY_CREDENTIALS, securityCredentials);
        securityAuthentication = properties.getProperty(PROPERTY_SECURITY_AUTHENTICATION, securityAuthentication);
        env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, serverUrl);
        env.put(Context.SECURITY_AUTHENTICATION, securityAuthentication);
        env.put(Context.SECURITY_PRINCIPAL, securityPrincipal);
        env.put(Context.SECURITY_CREDENTIALS, securityCredentials);
        dirContext = new InitialDirContext(env);
    }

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

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolix.ldap.core.LdapCoreInt#authenticateUser(java.lang.String,
     * java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean authenticateUser(String userName, String password, String userSearchBase, String userAttribute)
            throws NamingException
    {
        // an empty password would turn the simple bind into an anonymous bind
        if (password == null || password.length() == 0)
        {
            return false;
        }
        NamingEnumeration<SearchResult> results = getNamingEnumeration(userSearchBase, userAttribute, userName);
        // Try user credentials
        if (results != null && results.hasMore())
        { // user Exist

            if (results.hasMore())
            {
                try
                {
                    SearchResult sr = results.next();
                    // get dn
                    String userDn = sr.getName();
                    if (sr.isRelative() && !userSearchBase.equals(""))
                    {
                        userDn += "," + userSearchBase;
                    }
                    // update env with the user dn to try authentification
                    // Build a new Hashtable for user identification
                    Hashtable<String, String> userenv = new Hashtable<String, String>(env);
                    userenv.put(Context.SECURITY_AUTHENTICATION, securityAuthentication);
                    userenv.put(Context.SECURITY_PRINCIPAL, userDn);
                    userenv.put(Context.SECURITY_CREDENTIALS, password);
                    DirContext userbind = new InitialDirContext(userenv);
                    userbind.close();
                }
                finally
                {
                    // disconnect previous search, also when the bind fails
                    results.close();
                }
            }
            return true;
        }
        return false;
    }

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

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolix.ldap.core.LdapCoreInt#getNamingEnumeration(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    public NamingEnumeration<SearchResult> getNamingEnumeration(String searchBase, String attributeName,
            String attributeValue) throws NamingException
    {
        SearchControls cons = new SearchControls();
        cons.setSearchScope(SearchControls.SUBTREE_SCOPE);

        return dirContext.search(searchBase, "(" + attributeName + "=" + escapeFilterValue(attributeValue) + ")",
                cons);
    }

    /**
     * escape the characters that have a special meaning in an ldap search filter
     * value
     * 
     * @param value
     *            : raw value
     * @return escaped value
     */
    private static String escapeFilterValue(String value)
    {
        if (value == null)
        {
            return null;
        }
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * utility method to retrieve first attribute value from a search resulti
     * 
     * @param result
     *            : search result
     * @param attributeName
     *            : attribute name
     */

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alnolix.ldap.core.LdapCoreInt#getSingleAttributeValue(javax.naming.directory
     * .SearchResult, java.lang.String)
     */
    public String getSingleAttributeValue(SearchResult result, String attributeName) throws NamingException
    {
        Attributes listAttributes = result.getAttributes();
        return getSingleAttributeValue(listAttributes, attributeName);
    }

    /**
     * utility method to retrieve first attribute value from dn
     * 
     * @param distinguishedName
     *            : distinguished name
     * @param attributeName
     *            : attribute name
     */
    /*
     * (non-Javadoc)
     * 
     * @see com.alnolix.ldap.core.LdapCoreInt#getSingleAttributeValue(java.lang.String,
     * java.lang.String)
     */
    public String getSingleAttributeValue(String distinguishedName, String attributeName) throws NamingException
    {
        Attributes listAttributes = dirContext.getAttributes(distinguishedName);
        return getSingleAttributeValue(listAttributes, attributeName);
    }

    /**
     * Retrieve attribute from search result
     * 
     * @param result
     *            : searchResult
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    public Attribute getAttributeValue(SearchResult result, String attributeName) throws NamingException
    {
        Attributes listAttributes = result.getAttributes();
        return listAttributes.get(attributeName);

    }

    /**
     * Retrieve attribute with distinguished name
     * 
     * @param distinguishedName
     *            : distinguished name
     * @param attributeName
     *            : attribute name
     * @return
     * @throws NamingException
     */
    public Attribute getAttributeValue(String distinguishedName, String attributeName) throws NamingException
    {
        Attributes attributes = dirContext.getAttributes(distinguishedName);
        return attributes.get(attributeName);

    }

    /**
     * utility method to retrieve first attribute value from Attributes
     * 
     * @param listAttributes
     *            : attributes
     * @param attributeName
     *            : attribute name
     * @return String : attribute value
     * @throws NamingException
     */

    private String getSingleAttributeValue(Attributes listAttributes, String attributeName) throws NamingException
    {
        String attributeValue = null;
        if (listAttributes != null)
        {
            Attribute attribute = listAttributes.get(attributeName);
            if (attribute != null)
            {
                if (attribute.size() > 0)
                {
                    attributeValue = attribute.get(0).toString();
                }
            }
        }
        return attributeValue;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alnolix.ldap.core.LdapCoreInt#addObject(java.lang.String,
     * javax.naming.directory.Attributes, java.lang.String, java.lang.String,
     * java.lang.String)
     */
    public void addObject(String name, Attributes attrs, String userSearchBase, String userAttribute, String objClass)
            throws NamingException
    {
        String dn = userAttribute + "=" + name + "," + userSearchBase;
        attrs.put("objectClass", objClass);
        dirContext.createSubcontext(dn, attrs);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.alnolix.ldap.core.LdapCoreInt#modifyObject(java.lang.String,
     * javax.naming.directory.Attributes, java.lang.String, java.lang.String)
     */
    public void modifyObject(String name, Attributes attrs, String searchBase, String attrName) throws NamingException
    {
        String dn = attrName + "=" + name + "," + searchBase;
        dirContext.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, attrs);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolix.ldap.core.LdapCoreInt#deleteObject(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    public void deleteObject(String name, String searchBase, String attrName) throws NamingException
    {
        String dn = attrName + "=" + name + "," + searchBase;
        dirContext.destroySubcontext(dn);

    }

}
