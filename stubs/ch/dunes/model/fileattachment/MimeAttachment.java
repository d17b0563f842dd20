/* Stand-in for the host's file attachment: a name, a content and a MIME type; writeToFile saves the content. */
package ch.dunes.model.fileattachment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MimeAttachment {
    private String name;
    private byte[] content;
    private String mimeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Writes the content to directory/name, replacing that file, and returns it. */
    public File writeToFile(String directory, String name) throws IOException {
        File file = new File(directory, name);
        Files.write(file.toPath(), content);
        return file;
    }

}
