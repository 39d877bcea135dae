package com.alnolix.ldap.manager;

import com.alnolix.ldap.LdapInitializationException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * UserManager factory : allows to get the corresponding userManager to be used
 * 
 *
 */
public class LdapUserManagerFactory
{
    private static final String PROPERTY_LDAP_USER_MANAGER_CLASS = "ldap.ldapUserManagerClass";

    private static String ldapUserManagerClass = "com.alnolix.ldap.manager.LdapUserManagerDefault";
    /**
     * method to initialize userManager from a given file config
     * 
     * @param configFile
     *            : configuration file
     * @return LdapUserManager : UserManager class
     * @throws LdapInitializationException
     *             Exception on initialization
     */
    public static LdapUserManager getUserLdapManager(String configFile) throws LdapInitializationException
    {
        Properties properties = new Properties();
        try
        {
            // Load properties from configuration file and initialise the manager with those values
            FileInputStream input = new FileInputStream(configFile);
            try
            {
                properties.load(input);
            }
            finally
            {
                input.close();
            }
            String managerClass = properties.getProperty(PROPERTY_LDAP_USER_MANAGER_CLASS, ldapUserManagerClass);
            LdapUserManager ldapUserManager = (LdapUserManager) Class.forName(managerClass)
                    .newInstance();
            ldapUserManager.initialize(properties);
            return ldapUserManager;
        }
        catch (LdapInitializationException e)
        {
            throw e;
        }
        catch (FileNotFoundException e)
        {
            throw new LdapInitializationException("Unable to find configuration file", e);

        }
        catch (IOException e)
        {
            throw new LdapInitializationException("Unable to process configuration file", e);
        }
        catch (Exception e)
        {
            throw new LdapInitializationException("Unable to instantiate LdapUserManager", e);
        }
    }
}
