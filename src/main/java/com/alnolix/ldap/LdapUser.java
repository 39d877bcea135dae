package com.alnolix.ldap;

import java.util.ArrayList;
import java.util.List;

/**
 * Ldap user information : names, mail, roles, sponsors and regions
 *
 */
public class LdapUser
{
    private String userName;
    private String firstName;
    private String lastName;
    private String mailAddress;
    private List<String> roleNames = new ArrayList<String>();
    private List<String> sponsorNames = new ArrayList<String>();
    private List<String> regionNames = new ArrayList<String>();

    /**
     * no parameter constructor
     */
    public LdapUser()
    {
        super();
    }

    /**
     * @return the user login
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * @param userName
     *            : the user login
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * name of the user in its distinguished name : the user login
     * 
     * @return the user login
     */
    public String getName()
    {
        return userName;
    }

    /**
     * @return the first name
     */
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * @param firstName
     *            : the first name
     */
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    /**
     * @return the last name
     */
    public String getLastName()
    {
        return lastName;
    }

    /**
     * @param lastName
     *            : the last name
     */
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    /**
     * @return the mail address
     */
    public String getMailAddress()
    {
        return mailAddress;
    }

    /**
     * @param mailAddress
     *            : the mail address
     */
    public void setMailAddress(String mailAddress)
    {
        this.mailAddress = mailAddress;
    }

    /**
     * @return the role names
     */
    public List<String> getRoleNames()
    {
        return roleNames;
    }

    /**
     * @param roleNames
     *            : the role names
     */
    public void setRoleNames(List<String> roleNames)
    {
        this.roleNames = roleNames;
    }

    /**
     * @return the sponsor names
     */
    public List<String> getSponsorNames()
    {
        return sponsorNames;
    }

    /**
     * @param sponsorName
     *            : sponsor name to add
     */
    public void addSponsorName(String sponsorName)
    {
        sponsorNames.add(sponsorName);
    }

    /**
     * @return the region names
     */
    public List<String> getRegionNames()
    {
        return regionNames;
    }

    /**
     * @param regionName
     *            : region name to add
     */
    public void addRegionName(String regionName)
    {
        regionNames.add(regionName);
    }

    /**
     * @param listRegionName
     *            : region names to add
     */
    public void addListRegionName(List<String> listRegionName)
    {
        regionNames.addAll(listRegionName);
    }
}
