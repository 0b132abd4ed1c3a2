package com.talsarel.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsarel.common.pojo.ToUploadFile;
import com.talsarel.testing.HostRunner;
import com.talsarel.testing.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** A class-album photo goes to activity:upload as a multipart body, its fields beside the file part. */
@RunWith(HostRunner.class)
public class FileUploaderTest {

    @Test
    public void sendsTheFileAndItsFieldsAsMultipart() throws Exception {
        StubServer server = TestServer.start();
        byte[] photo = "photo bytes of the test".getBytes("UTF-8");
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), photo);
        ToUploadFile toUploadFile = new ToUploadFile();
        toUploadFile.setFile(file.getAbsolutePath());
        HashMap<String, String> extraData = new HashMap<String, String>();
        extraData.put("userid", "2001");
        extraData.put("album_id", "703");
        extraData.put("type", "0");
        toUploadFile.setExtraData(extraData);
        final List<Object> notices = new ArrayList<Object>();

        new FileUploader().uploadFile(toUploadFile,
                "https://v1.appserver.example/api/server.php?action=activity:upload", new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        notices.add(data);
                    }
                });

        assertEquals(100L, notices.get(notices.size() - 2));
        FileUploader.FileUploadResponseContent reply = (FileUploader.FileUploadResponseContent) notices.get(notices.size() - 1);
        assertEquals(200, reply.getStatusCode());
        assertEquals("0", new JSONObject(reply.getResponseText()).getString("result"));
        JsonArray photos = server.getStore().find("class_albums", "album_id", "703").getAsJsonArray("photos");
        assertEquals(1, photos.size());
        JsonObject stored = photos.get(0).getAsJsonObject();
        assertEquals("2001", stored.get("userid").getAsString());
        assertTrue(stored.get("photo_path").getAsString().endsWith(".jpg"));
        assertArrayEquals(photo, server.getStore().file(stored.get("photo_path").getAsString()).bytes);
    }
}
