package com.alnolix.ldap.manager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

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
     * the lines of the directory's access log
     */
    public final List<String> accessLog = Collections.synchronizedList(new ArrayList<String>());

    private volatile CountDownLatch searchDoneHeld = new CountDownLatch(0);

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
        config.setAccessLogHandler(new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                accessLog.add(record.getMessage());
                if (record.getMessage().contains("SEARCH RESULT"))
                {
                    try
                    {
                        searchDoneHeld.await();
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                    }
                }
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        });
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
     * hold the end of every search, after its entries are sent, until releaseSearchDone
     */
    public void holdSearchDone()
    {
        searchDoneHeld = new CountDownLatch(1);
    }

    /**
     * let the held searches end
     */
    public void releaseSearchDone()
    {
        searchDoneHeld.countDown();
    }

    /**
     * stop the directory
     */
    public void shutDown()
    {
        server.shutDown(true);
    }
}
