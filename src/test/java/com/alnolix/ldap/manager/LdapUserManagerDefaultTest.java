/*
 * Each test starts a fresh in-memory LDAP directory, writes a properties file for it into a
 * temporary folder, and builds a manager from that file through LdapUserManagerFactory. The tests
 * then drive authentication, lookup, add, modify, delete and configuration reads against the
 * directory's imported entries, and check which exception each refused or missing case raises. A
 * new directory is built before every test and shut down after it, so an addUser or deleteUser in
 * one test is not seen by another.
 */
package com.alnolix.ldap.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alnolix.ldap.LdapNamingException;
import com.alnolix.ldap.LdapUser;
import com.alnolix.ldap.LdapUserException;

/**
 * the jobs of the manager that LdapUserManagerFactory gives, against the in-process stand-in
 * directory
 *
 */
public class LdapUserManagerDefaultTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestDirectory directory;
    private LdapUserManager manager;

    @Before
    public void startDirectory() throws Exception
    {
        directory = new TestDirectory();
        // Only ldap.serverUrl is written, so every other setting is whatever the factory uses when
        // a key is absent.
        manager = LdapUserManagerFactory.getUserLdapManager(directory.writeConfig(folder.getRoot()));
    }

    @After
    public void stopDirectory()
    {
        // Each test builds its own TestDirectory, which imports the LDIF again, so stopping this
        // one also drops any entries the test changed.
        directory.shutDown();
    }

    @Test
    public void authenticateUser() throws Exception
    {
        LdapUser user = manager.authenticateUser("jdoe", "jdoe-secret");
        assertEquals("John", user.getFirstName());
        assertEquals("Doe", user.getLastName());
        assertEquals("jdoe@example.com", user.getMailAddress());
        // Roles are compared as sets, so the order in which role names come back is not part of
        // the contract.
        assertEquals(new HashSet<String>(Arrays.asList("admin", "operator")), new HashSet<String>(user.getRoleNames()));
        assertEquals(Arrays.asList("Acme"), user.getSponsorNames());
        assertEquals(Arrays.asList("Europe"), user.getRegionNames());
    }

    @Test
    public void wrongPasswordEndsTheUserSearch() throws Exception
    {
        // From here the directory's log handler blocks after each SEARCH RESULT is logged, so the
        // user search made by authenticateUser stays open while the wrong-password bind fails.
        directory.holdSearchDone();
        try
        {
            assertThrows(LdapUserException.class, () -> manager.authenticateUser("jdoe", "wrong"));
        }
        finally
        {
            // Releasing in finally keeps the directory's handler thread from staying blocked on
            // the latch if the assertion fails.
            directory.releaseSearchDone();
        }
        // the directory reads the admin connection in order: this search comes after an abandon
        manager.findUserByLogin("asmith");
        // The whole access log is the failure message, so a failing run shows every request the
        // directory saw.
        assertTrue(directory.accessLog.toString(), directory.accessLog.toString().contains("ABANDON REQUEST"));
    }

    @Test
    public void findUserByLoginReadsCustomerAndRegionUnits() throws Exception
    {
        LdapUser customerUser = manager.findUserByLogin("jdoe");
        assertEquals(Arrays.asList("Acme"), customerUser.getSponsorNames());
        assertEquals(Arrays.asList("Europe"), customerUser.getRegionNames());

        // asmith has no sponsor and only a region, while jdoe has one of each, so the two lookups
        // cover both kinds of unit.
        LdapUser regionUser = manager.findUserByLogin("asmith");
        assertEquals(Collections.emptyList(), regionUser.getSponsorNames());
        assertEquals(Arrays.asList("Asia"), regionUser.getRegionNames());
        assertEquals(Arrays.asList("operator"), regionUser.getRoleNames());
    }

    @Test
    public void addedUserAuthenticates() throws Exception
    {
        LdapUser user = new LdapUser();
        user.setUserName("bnew");
        user.setFirstName("Bob");
        user.setLastName("New");
        user.setMailAddress("bnew@example.com");
        manager.addUser(user, "bnew-secret");

        // A successful bind with the same password shows that addUser stored a usable password,
        // not only the name and mail attributes.
        LdapUser found = manager.authenticateUser("bnew", "bnew-secret");
        assertEquals("Bob", found.getFirstName());
        assertEquals("New", found.getLastName());
        assertEquals("bnew@example.com", found.getMailAddress());
    }

    @Test
    public void modifyUser() throws Exception
    {
        LdapUser user = new LdapUser();
        user.setUserName("jdoe");
        user.setLastName("Dupont");
        user.setMailAddress("jdupont@example.com");
        // firstName stays null here, and the check below that it is still John requires null
        // fields to leave stored values alone.
        manager.modifyUser(user);

        LdapUser found = manager.findUserByLogin("jdoe");
        assertEquals("Dupont", found.getLastName());
        assertEquals("jdupont@example.com", found.getMailAddress());
        assertEquals("John", found.getFirstName());
    }

    @Test
    public void deletedUserIsNotFound() throws Exception
    {
        manager.deleteUser("asmith");
        assertThrows(LdapUserException.class, () -> manager.findUserByLogin("asmith"));
    }

    @Test
    public void getConfiguration() throws Exception
    {
        // The map is keyed by LDAP attribute name, such as l for the locality.
        Map<String, Object> configuration = manager.getConfiguration("terminals");
        assertEquals("Terminal management", configuration.get("description"));
        assertEquals("Paris", configuration.get("l"));
        assertEquals("terminals", configuration.get("ou"));
    }

    @Test
    public void refusedUsersAndMissingEntries() throws Exception
    {
        assertThrows(LdapUserException.class, () -> manager.authenticateUser("jdoe", "wrong"));
        // An LDAP simple bind with an empty password is an unauthenticated bind that servers may
        // accept, so it must still be refused.
        assertThrows(LdapUserException.class, () -> manager.authenticateUser("jdoe", ""));
        assertThrows(LdapUserException.class, () -> manager.authenticateUser("nobody", "jdoe-secret"));
        // The star is the LDAP filter wildcard, and a lookup with it must not match any user.
        assertThrows(LdapUserException.class, () -> manager.findUserByLogin("*"));

        final LdapUser missing = new LdapUser();
        missing.setUserName("nobody");
        missing.setLastName("Nobody");
        // A missing entry on modify raises LdapNamingException, not the LdapUserException used for
        // the refused lookups above.
        assertThrows(LdapNamingException.class, () -> manager.modifyUser(missing));
    }
}
