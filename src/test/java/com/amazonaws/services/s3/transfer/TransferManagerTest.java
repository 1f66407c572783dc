package com.amazonaws.services.s3.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.nio.file.Files;

import local.server.AddonStore;

import org.junit.Test;

public class TransferManagerTest {

    @Test
    public void downloadsObjectOfLocalStoreIntoFile() throws Exception {
        File root = Files.createTempDirectory("store").toFile();
        File object = new File(root, "adaptxtaddons/2.0/french.zip");
        object.getParentFile().mkdirs();
        Files.write(object.toPath(), "dictionary".getBytes("UTF-8"));
        Files.write(new File(root, "adaptxtaddons/2.0/french.zip.meta").toPath(), "version=2.1".getBytes("UTF-8"));
        AddonStore store = new AddonStore(root);
        try {
            ClientConfiguration config = new ClientConfiguration();
            config.setProtocol(Protocol.HTTP);
            AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("key", "secret"), config);
            s3.setEndpoint(store.getEndpoint());
            TransferManager tx = new TransferManager(s3);
            File file = new File(root, "files/Profile/Profile/Packages/french.zip");
            Download download = tx.download("adaptxtaddons", "2.0/french.zip", file);
            while (!download.isDone()) {
                Thread.sleep(10);
            }
            assertEquals("dictionary", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            assertEquals(100, (int) download.getProgress().getPercentTransfered());
            assertEquals("2.1", tx.getAmazonS3Client()
                    .getObjectMetadata("adaptxtaddons", "2.0/french.zip").getUserMetadata().get("version"));
            try {
                tx.download("adaptxtaddons", "2.0/missing.zip", new File(root, "missing.zip"));
                fail();
            } catch (RuntimeException e) {
                assertTrue(e.toString().contains("Status Code: 404"));
            }
        } finally {
            store.stop();
        }
    }
}
