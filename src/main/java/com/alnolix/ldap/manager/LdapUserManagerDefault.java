package com.alnolix.ldap.manager;

import com.alnolix.ldap.LdapCommunicationException;
import com.alnolix.ldap.LdapInitializationException;
import com.alnolix.ldap.LdapNamingException;
import com.alnolix.ldap.LdapUser;
import com.alnolix.ldap.LdapUserException;
import com.alnolix.ldap.core.LdapCoreInt;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

/**
 * Ldap Manager for Authentication
 * 
 *
 */
public class LdapUserManagerDefault implements LdapUserManager
{

    // user configuration atributes
    private String userNameAttribute = "uid";
    private String userSearchBase = "ou=people,dc=ingenico,dc=com";
    // region configurations
    private String regionSearchBase = "ou=Entity,dc=ingenico,dc=com";
    private String regionNameAttribute = "ou";
    // role configuration attributes
    private String roleSearchBase = "ou=role,dc=ingenico,dc=com";
    private String roleMemberAttribute = "uniqueMember";
    private String roleNameAttribute = "cn";
    // application configuration attributes
    private String appSearchBase = "ou=application,dc=ingenico,dc=com";
    private String appNameAttribute = "ou";
    // sponsor configuration attributes
    private String customerSearchBase = "ou=customer,dc=ingenico,dc=com";
    private String customerNameAttribute = "ou";
    private String customerMemberAttribute = "uniqueMember";

    private String ldapTemplateClass = "com.alnolix.ldap.core.LdapCoreImpl";

    private String userMailAttribute = "mail";
    private String userLastNameAttribute = "sn";
    private String userFirstNameAttribute = "givenName";

    private String userOrganizationalUnitAttribute = "ou";

    private LdapCoreInt ldapTemplate;

    private static final String PROPERTY_USER_NAME_ATTRIBUTE = "ldap.userNameAttribute";
    private static final String PROPERTY_USER_SEARCH_BASE = "ldap.userSearchBase";
    private static final String PROPERTY_REGION_NAME_ATTRIBUTE = "ldap.regionNameAttribute";
    private static final String PROPERTY_REGION_SEARCH_BASE = "ldap.regionSearchBase";
    private static final String PROPERTY_ROLE_NAME_ATTRIBUTE = "ldap.roleNameAttribute";
    private static final String PROPERTY_ROLE_SEARCH_BASE = "ldap.roleSearchBase";
    private static final String PROPERTY_ROLE_MEMBER_ATTRIBUTE = "ldap.roleMemberAttribute";
    private static final String PROPERTY_APP_NAME_ATTRIBUTE = "ldap.appNameAttribute";
    private static final String PROPERTY_APP_SEARCH_BASE = "ldap.appSearchBase";
    private static final String PROPERTY_CUSTOMER_SEARCH_BASE = "ldap.customerSearchBase";
    private static final String PROPERTY_CUSTOMER_NAME_ATTRIBUTE = "ldap.customerNameAttribute";
    private static final String PROPERTY_CUSTOMER_MEMBER_ATTRIBUTE = "ldap.customerMemberAttribute";
    private static final String PROPERTY_LDAP_TEMPLATE_CLASS = "ldap.ldapTemplateClass";
    private static final String PROPERTY_USER_MAIL_ATTRIBUTE = "ldap.userMailAttribute";
    private static final String PROPERTY_USER_LASTNAME_ATTRIBUTE = "ldap.userLastNameAttribute";
    private static final String PROPERTY_USER_FIRSTNAME_ATTRIBUTE = "ldap.userFirstNameAttribute";
    private static final String PROPERTY_USER_ORGANIZATIONAL_UNIT_ATTRIBUTE = "ldap.userOrganizationalUnitAttribute";

    private static final String INGENICO_PERSON_OBJECT_CLASS = "IngenicoPerson";

    public LdapUserManagerDefault() throws NamingException
    {
        super();
    }

    public LdapUserManagerDefault(Properties properties) throws LdapInitializationException
    {
        super();
        initialize(properties);
    }

    /**
     * method to configure the ldap manager in order to manage a set of user with
     * corresponding role
     * 
     * @param properties
     *            : configuration properties
     * @throws LdapInitializationException
     *             : Configuration Exception
     */
    public void initialize(Properties properties) throws LdapInitializationException
    {
        try
        {
            userNameAttribute = properties.getProperty(PROPERTY_USER_NAME_ATTRIBUTE, userNameAttribute);
            userSearchBase = properties.getProperty(PROPERTY_USER_SEARCH_BASE, userSearchBase);
            userMailAttribute = properties.getProperty(PROPERTY_USER_MAIL_ATTRIBUTE, userMailAttribute);
            userLastNameAttribute = properties.getProperty(PROPERTY_USER_LASTNAME_ATTRIBUTE, userLastNameAttribute);
            userFirstNameAttribute = properties.getProperty(PROPERTY_USER_FIRSTNAME_ATTRIBUTE, userFirstNameAttribute);
            userOrganizationalUnitAttribute = properties.getProperty(PROPERTY_USER_ORGANIZATIONAL_UNIT_ATTRIBUTE,
                    userOrganizationalUnitAttribute);
            regionNameAttribute = properties.getProperty(PROPERTY_REGION_NAME_ATTRIBUTE, regionNameAttribute);
            regionSearchBase = properties.getProperty(PROPERTY_REGION_SEARCH_BASE, regionSearchBase);
            roleNameAttribute = properties.getProperty(PROPERTY_ROLE_NAME_ATTRIBUTE, roleNameAttribute);
            roleSearchBase = properties.getProperty(PROPERTY_ROLE_SEARCH_BASE, roleSearchBase);
            roleMemberAttribute = properties.getProperty(PROPERTY_ROLE_MEMBER_ATTRIBUTE, roleMemberAttribute);
            appNameAttribute = properties.getProperty(PROPERTY_APP_NAME_ATTRIBUTE, appNameAttribute);
            appSearchBase = properties.getProperty(PROPERTY_APP_SEARCH_BASE, appSearchBase);
            customerNameAttribute = properties.getProperty(PROPERTY_CUSTOMER_NAME_ATTRIBUTE, customerNameAttribute);
            customerSearchBase = properties.getProperty(PROPERTY_CUSTOMER_SEARCH_BASE, customerSearchBase);
            customerMemberAttribute = properties.getProperty(PROPERTY_CUSTOMER_MEMBER_ATTRIBUTE, customerMemberAttribute);
            ldapTemplateClass = properties.getProperty(PROPERTY_LDAP_TEMPLATE_CLASS, ldapTemplateClass);
            // instantiate ldapTemplate from its class
            ldapTemplate = (LdapCoreInt) Class.forName(ldapTemplateClass).newInstance();
            ldapTemplate.initialize(properties);
        }
        catch (Exception e)
        {
            throw new LdapInitializationException("Ldap Manager initialization exception", e);
        }
    }

    /**
     * Authenticate user into ldap database and return an LdapUser
     * 
     * @param userName
     * @param password
     * @return
     * @throws LdapUserException
     *             : authenticate access failed (user does not exist or authenticate
     *             failed)
     * @throws LdapNamingException
     *             : Ldap structure exception
     * @throws LdapCommunicationException
     *             : Ldap communication exception
     */
    public LdapUser authenticateUser(String userName, String password)
            throws LdapNamingException, LdapUserException, LdapCommunicationException
    {
        try
        {
            // returns true if the user can be authenticated
            boolean auth = ldapTemplate.authenticateUser(userName, password, userSearchBase, userNameAttribute);
            if (!auth)
            {
                throw new LdapUserException("Wrong credentials for user " + userName);
            }
        }
        catch (NamingException e)
        {
            throw new LdapUserException(e.getMessage(), e);
        }

        // if authentication succeed then find and return user
        return findUserByLogin(userName);
    }

    /**
     * find a user by userName
     * 
     * @param userName
     * @return LdapUser : user object with corresponding roles
     * 
     * @throws LdapUserException
     *             : User Ldap exception
     * @throws LdapNamingException
     *             : Ldap structure exception
     * @throws LdapCommunicationException
     *             : Ldap communication exception
     */
    public LdapUser findUserByLogin(String userName) throws LdapUserException, LdapNamingException,
            LdapCommunicationException
    {
        LdapUser ldapUser = null;
        String userDn = null;
        Attribute userOrganizationalUnit = null;

        try
        {
            // find user
            NamingEnumeration<SearchResult> results = ldapTemplate.getNamingEnumeration(userSearchBase, userNameAttribute,
                    userName);
            while (results.hasMore())
            {
                // Check if there is at least one element if this search
                // if all criteria are corrrect there is only one element return
                SearchResult result = results.next();
                ldapUser = buildLdapUserFromResult(result);
                userDn = result.getName();
                if (result.isRelative() && !userSearchBase.equals(""))
                {
                    userDn += "," + userSearchBase;
                }
                userOrganizationalUnit = ldapTemplate.getAttributeValue(result, userOrganizationalUnitAttribute);
            }
            // unable to retrieve user informations
            if (ldapUser == null)
            {
                throw new LdapUserException("Unable to retrieve user information for user name " + userName);
            }

            // set the list of role on ldap user
            List<String> roleNames = getUserRoles(userDn);
            if (roleNames != null)
            {
                ldapUser.setRoleNames(roleNames);
            }

            // set Organizational Unit Names
            if (userOrganizationalUnit != null)
            {
                setUserOrganizationalUnits(ldapUser, userOrganizationalUnit);
            }

            return ldapUser;
        }
        catch (NamingException e)
        {
            throw new LdapNamingException("Error while processing user information from Ldap with user name " + userName,
                    e);
        }
        catch (RemoteException e)
        {
            throw new LdapCommunicationException("Error while comminicating with Ldap ", e);
        }
    }

    /**
     * add a new user with an unencrypted password
     */
    public void addUser(LdapUser userInfo, String password) throws LdapNamingException
    {
        try
        {
            // Build the attributes of the user to be added
            Attributes attrs = buildLdapObjectFromUser(userInfo);
            attrs.put("userPassword", password.getBytes());

            // Create subcontext with attributes
            ldapTemplate.addObject(userInfo.getName(), attrs, userSearchBase, userNameAttribute, INGENICO_PERSON_OBJECT_CLASS);
        }
        catch (NamingException e)
        {
            throw new LdapNamingException("Ldap Manager exception while adding user", e);
        }
    }

    /**
     * modify name, last name, first name and/or mail for a given user
     * 
     * @throws LdapNamingException
     *             when update fails
     */
    public void modifyUser(LdapUser userInfo) throws LdapNamingException
    {
        try
        {
            ldapTemplate.modifyObject(userInfo.getName(), buildLdapObjectFromUser(userInfo), userSearchBase, userNameAttribute);
        }
        catch (Exception e)
        {
            throw new LdapNamingException("Ldap Manager exception while adding user", e);
        }
    }

    /**
     * create an Attribute list from an Ldap user Information
     * 
     * @param userInfo
     * @return Attributes
     */
    private Attributes buildLdapObjectFromUser(LdapUser userInfo)
    {
        BasicAttributes attrs = new BasicAttributes();
        // set user name attribute
        attrs.put("uid", userInfo.getName());

        // set last name + first name attributes
        if (userInfo.getLastName() != null)
        {
            attrs.put(userLastNameAttribute, userInfo.getLastName());
            attrs.put("cn", userInfo.getLastName());
        }
        else
        {
            // if last name is not set (which shouldn't happen) name is affected to
            // lastName
            attrs.put(userLastNameAttribute, userInfo.getName());
            attrs.put("cn", userInfo.getName());
        }

        if (userInfo.getFirstName() != null)
        {
            attrs.put(userFirstNameAttribute, userInfo.getFirstName());
        }

        // set mail
        if (userInfo.getMailAddress() != null)
        {
            attrs.put(userMailAttribute, userInfo.getMailAddress());
        }

        // set User Name Attribute
        attrs.put(userNameAttribute, userInfo.getUserName());

        return attrs;
    }

    /**
     * set user sponsor and region names for that sponsor
     * 
     * @param ldapUser
     * @param organizationalUnit
     */
    private void setUserOrganizationalUnits(LdapUser ldapUser, Attribute organizationalUnit)
            throws NamingException, RemoteException
    {
        NamingEnumeration<?> listOu = organizationalUnit.getAll();
        String organizationDn = null;
        while (listOu.hasMore())
        {
            organizationDn = (String) listOu.next();
            if (organizationDn.contains(customerSearchBase)) // customer
            {
                String sponsorName = ldapTemplate
                        .getSingleAttributeValue(organizationDn, customerNameAttribute);
                ldapUser.addSponsorName(sponsorName);

                List<String> regionNames = getRegionNamesFromCustomerDn(organizationDn);
                ldapUser.addListRegionName(regionNames);
            }
            else if (organizationDn.contains(regionSearchBase)) // region
            {
                String regionName = ldapTemplate
                        .getSingleAttributeValue(organizationDn, regionNameAttribute);
                ldapUser.addRegionName(regionName);
            }
        }

    }

    /**
     * read and return the list of role for a given user dn
     * 
     * @param userDn
     * @return the list of roles
     * @throws NamingException
     *             : LDAP structure exception
     * @throws RemoteException
     *             : LDAP comm exception
     */
    private List<String> getUserRoles(String userDn) throws NamingException, RemoteException
    {
        ArrayList<String> roleNameList = new ArrayList<String>();
        // get all roles for userDn
        NamingEnumeration<SearchResult> results = ldapTemplate.getNamingEnumeration(roleSearchBase, roleMemberAttribute,
                userDn);
        while (results.hasMore())
        {
            SearchResult searchResult = results.next();
            String roleName = ldapTemplate.getSingleAttributeValue(searchResult, roleNameAttribute);
            roleNameList.add(roleName);
        }
        return roleNameList;
    }

    /**
     * get the list of Region Names for the corresponding sponsor Node
     * 
     * @param customerDn
     * @return
     * @throws RemoteException
     *             : LDAP comm exception
     * @throws NamingException
     */
    private List<String> getRegionNamesFromCustomerDn(String customerDn) throws NamingException, RemoteException
    {
        ArrayList<String> regionNames = new ArrayList<String>();
        // search Region group
        NamingEnumeration<SearchResult> results = ldapTemplate.getNamingEnumeration(regionSearchBase, customerMemberAttribute,
                customerDn);
        while (results.hasMore())
        {
            SearchResult searchResult = results.next();
            String groupName = searchResult.getName();
            String parentNodeDN = groupName.substring(groupName.indexOf(",") + 1)
                    + "," + regionSearchBase;
            // search for region Name
            String regionName = ldapTemplate.getSingleAttributeValue(parentNodeDN, regionNameAttribute);
            regionNames.add(regionName);
        }
        return regionNames;
    }

    /**
     * Method to autopopulate LdapUser from search result
     * 
     * @param result
     *            : Search Result
     * @return LdapUser
     * @throws NamingException
     */
    private LdapUser buildLdapUserFromResult(SearchResult result) throws NamingException
    {
        Attributes attributes = result.getAttributes();

        String firstName = attributes.get(userFirstNameAttribute) != null
                ? (String) attributes.get(userFirstNameAttribute).get(0) : null;
        String lastName = attributes.get(userLastNameAttribute) != null
                ? (String) attributes.get(userLastNameAttribute).get(0) : null;
        String mail = attributes.get(userMailAttribute) != null
                ? (String) attributes.get(userMailAttribute).get(0) : null;
        String userName = attributes.get(userNameAttribute) != null
                ? (String) attributes.get(userNameAttribute).get(0) : null;

        LdapUser ldapUser = new LdapUser();
        ldapUser.setFirstName(firstName);
        ldapUser.setLastName(lastName);
        ldapUser.setUserName(userName);
        ldapUser.setMailAddress(mail);

        return ldapUser;
    }

    /**
     * Get Application attributes
     * 
     * @param appName
     *            : application name
     * @return Map<String,Object> propList : Attributes stored
     * @throws LdapNamingException
     */
    public Map<String, Object> getConfiguration(String appName) throws LdapNamingException
    {
        try
        {
            Map<String, Object> propList = new Hashtable<String, Object>();
            NamingEnumeration<SearchResult> results = ldapTemplate.getNamingEnumeration(appSearchBase, appNameAttribute, appName);
            while (results.hasMore())
            {
                // merge the attributes of every matching entry
                SearchResult searchResult = results.next();
                Map<String, Object> prop = getAttributes(searchResult);
                propList.putAll(prop);
            }
            return propList;
        }
        catch (NamingException e)
        {
            throw new LdapNamingException("Ldap Manager exception while getting application configuration", e);
        }
    }

    /**
     * delete a user in ldap
     * 
     * @param userName
     *            : user name
     * 
     * @throws LdapNamingException
     *             when deletion fails
     */
    public void deleteUser(String userName) throws LdapNamingException
    {

        try
        {
            ldapTemplate.deleteObject(userName, userSearchBase, userNameAttribute);
        }
        catch (Exception e)
        {
            throw new LdapNamingException("Ldap Manager exception while deleting user", e);
        }
    }

    /**
     * Get All attributes from Search Result
     * 
     * @param result
     * @return Map of attributes/Values
     * @throws NamingException
     */
    private Map<String, Object> getAttributes(SearchResult result) throws NamingException
    {
        NamingEnumeration<? extends Attribute> attrs = result.getAttributes().getAll();
        Map<String, Object> attributeValues = new Hashtable<String, Object>();
        while (attrs.hasMore())
        {
            // Next element in the NamingEnumeration
            Attribute attr = attrs.next();
            attributeValues.put(attr.getID(), attr.get());
        }
        return attributeValues;

    }

}
