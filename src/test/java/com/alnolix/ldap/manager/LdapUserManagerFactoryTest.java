/*
 * Each test starts a fresh in-memory directory and writes configuration files for it with
 * TestDirectory.writeConfig. The tests check that the factory builds the class named by
 * ldap.ldapUserManagerClass and otherwise an LdapUserManagerDefault that can query the directory.
 * They also check that a missing file, an unknown core class and refused credentials all surface
 * as LdapInitializationException.
 */
package com.alnolix.ldap.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.naming.NamingException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alnolix.ldap.LdapInitializationException;

/**
 * LdapUserManagerFactory against the in-process stand-in directory
 *
 */
public class LdapUserManagerFactoryTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestDirectory directory;

    /**
     * a manager class that a configuration file names
     */
    public static class OtherManager extends LdapUserManagerDefault
    {
        /**
         * @throws NamingException
         *             never, as LdapUserManagerDefault
         */
        public OtherManager() throws NamingException
        {
        }
    }

    @Before
    public void startDirectory() throws Exception
    {
        directory = new TestDirectory();
    }

    @After
    public void stopDirectory()
    {
        directory.shutDown();
    }

    @Test
    public void onlyServerUrlGivesDefaultManagerOnDefaultCore() throws Exception
    {
        // writeConfig always names its file ldap.properties, so each configuration gets its own
        // folder to avoid overwriting another.
        LdapUserManager other = LdapUserManagerFactory.getUserLdapManager(directory.writeConfig(folder.newFolder(),
                "ldap.ldapUserManagerClass", OtherManager.class.getName()));
        assertTrue(other instanceof OtherManager);

        LdapUserManager manager = LdapUserManagerFactory.getUserLdapManager(directory.writeConfig(folder.getRoot()));
        assertTrue(manager instanceof LdapUserManagerDefault);
        assertFalse(manager instanceof OtherManager);
        // A real lookup proves that the default manager is connected and not just built.
        assertTrue(manager.findUserByLogin("jdoe").getRoleNames().contains("admin"));
    }

    @Test
    public void initializationErrors() throws Exception
    {
        final String missingFile = new File(folder.getRoot(), "missing.properties").getPath();
        assertThrows(LdapInitializationException.class, () -> LdapUserManagerFactory.getUserLdapManager(missingFile));

        final String noClass = directory.writeConfig(folder.newFolder(), "ldap.ldapTemplateClass",
                "com.alnolix.ldap.core.NoSuchCore");
        // A core class that can't be loaded must fail at creation time.
        assertThrows(LdapInitializationException.class, () -> LdapUserManagerFactory.getUserLdapManager(noClass));

        // The directory accepts only its configured password for the admin entry, so this failure
        // must show when the manager is created, not on first use.
        final String refused = directory.writeConfig(folder.newFolder(), "ldap.securityCredentials", "wrong");
        assertThrows(LdapInitializationException.class, () -> LdapUserManagerFactory.getUserLdapManager(refused));
    }
}
