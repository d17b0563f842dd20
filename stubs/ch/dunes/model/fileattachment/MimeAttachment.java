/* Stand-in for the host's file attachment: a name, a content and a MIME type. */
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

    /** Writes the content to directory/name (the directory is created when missing). */
    public File writeToFile(String directory, String name) throws IOException {
        File file = new File(directory, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content == null ? new byte[0] : content);
        return file;
    }

}
