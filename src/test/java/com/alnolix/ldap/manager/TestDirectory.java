package com.alnolix.ldap.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

/**
 * In-process stand-in directory for the tests : the settings of stubs/ldap-server, on
 * stubs/directory.ldif and a free port
 *
 */
public class TestDirectory
{
    private final InMemoryDirectoryServer server;

    /**
     * start the directory
     * 
     * @throws Exception
     *             when the directory can't start
     */
    public TestDirectory() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ingenico,dc=com");
        config.addAdditionalBindCredentials("cn=Manager,dc=ingenico,dc=com", "secret");
        config.setSchema(null);
        config.setGenerateOperationalAttributes(false);
        server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, "stubs/directory.ldif");
        server.startListening();
    }

    /**
     * write a configuration file that points ldap.serverUrl at the directory
     * 
     * @param folder
     *            : folder of the file
     * @param keyValues
     *            : other properties, key then value
     * @return path of the file
     * @throws IOException
     *             when the file can't be written
     */
    public String writeConfig(File folder, String... keyValues) throws IOException
    {
        Properties properties = new Properties();
        properties.setProperty("ldap.serverUrl", "ldap://localhost:" + server.getListenPort());
        for (int i = 0; i < keyValues.length; i += 2)
        {
            properties.setProperty(keyValues[i], keyValues[i + 1]);
        }
        File file = new File(folder, "ldap.properties");
        OutputStream out = new FileOutputStream(file);
        try
        {
            properties.store(out, null);
        }
        finally
        {
            out.close();
        }
        return file.getPath();
    }

    /**
     * stop the directory
     */
    public void shutDown()
    {
        server.shutDown(true);
    }
}
