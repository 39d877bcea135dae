import com.alnolix.ldap.LdapUser;
import com.alnolix.ldap.manager.LdapUserManager;
import com.alnolix.ldap.manager.LdapUserManagerFactory;

/**
 * Example : authenticate a user and print what the directory holds for him
 * 
 * Usage : java -cp target/classes example/Example.java CONFIG_FILE USER PASSWORD
 *
 */
public class Example
{
    /**
     * @param args
     *            : configuration file, user name, password
     * @throws Exception
     *             when the manager can't be created or the user can't be authenticated
     */
    public static void main(String[] args) throws Exception
    {
        LdapUserManager manager = LdapUserManagerFactory.getUserLdapManager(args[0]);
        LdapUser user = manager.authenticateUser(args[1], args[2]);
        System.out.println("User:     " + user.getUserName());
        System.out.println("Name:     " + user.getFirstName() + " " + user.getLastName());
        System.out.println("Mail:     " + user.getMailAddress());
        System.out.println("Roles:    " + user.getRoleNames());
        System.out.println("Sponsors: " + user.getSponsorNames());
        System.out.println("Regions:  " + user.getRegionNames());
    }
}
