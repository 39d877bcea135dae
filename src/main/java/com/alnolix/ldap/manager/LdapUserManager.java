package com.alnolix.ldap.manager;

import com.alnolix.ldap.LdapCommunicationException;
import com.alnolix.ldap.LdapInitializationException;
import com.alnolix.ldap.LdapNamingException;
import com.alnolix.ldap.LdapUser;
import com.alnolix.ldap.LdapUserException;

import java.util.Map;
import java.util.Properties;

/**
 * Ldap user management
 * 
 *
 */
public interface LdapUserManager
{
    /**
     * method to configure the ldap manager in order to manage a set of user with
     * corresponding role
     * 
     * @param properties
     *            : configuration properties
     * @throws LdapInitializationException
     *             : Configuration Exception
     */
    void initialize(Properties properties) throws LdapInitializationException;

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
     *@throws LdapCommunicationException
     *             : Ldap communication exception
     */
    LdapUser authenticateUser(String userName, String password) throws LdapNamingException, LdapUserException,
            LdapCommunicationException;

    /**
     * find a user by userName
     * 
     * @param userName
     * @return LdapUser : user object with corresponding roles
     * @throws LdapUserException
     *             : User Ldap exception
     * @throws LdapNamingException
     *             : Ldap structure exception
     * @throws LdapCommunicationException
     *             : Ldap communication exception
     */
    LdapUser findUserByLogin(String userName) throws LdapUserException, LdapNamingException,
            LdapCommunicationException;

    /**
     * add a new user with an unencrypted password
     */
    void addUser(LdapUser userInfo, String password) throws LdapNamingException;

    /**
     * 
     * @param appName
     *            : application name
     * @return Map<String,Object> propList : list of attribute id - value pairs
     *         stored for the application
     * @throws LdapNamingException
     *             : Ldap structure exception
     */
    Map<String, Object> getConfiguration(String appName) throws LdapNamingException;

    /**
     * modify name, last name, first name and/or mail for a given user
     * 
     * @throws LdapNamingException
     *             when update fails
     */
    void modifyUser(LdapUser userInfo) throws LdapNamingException;

    /**
     * delete a user in ldap
     * 
     * @param userName
     *            : user name
     * 
     * @throws LdapNamingException
     *             when deletion fails
     */
    void deleteUser(String userName) throws LdapNamingException;

}
