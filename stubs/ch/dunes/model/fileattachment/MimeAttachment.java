/* Stand-in for the host's file attachment: a name, a content and a MIME type. */
package ch.dunes.model.fileattachment;

import java.io.File;
import java.io.IOException;

public class MimeAttachment {
    public String getName() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setName(String name) {
        throw new UnsupportedOperationException("stand-in");
    }

    public byte[] getContent() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setContent(byte[] content) {
        throw new UnsupportedOperationException("stand-in");
    }

    public String getMimeType() {
        throw new UnsupportedOperationException("stand-in");
    }

    public void setMimeType(String mimeType) {
        throw new UnsupportedOperationException("stand-in");
    }

    public File writeToFile(String directory, String name) throws IOException {
        throw new UnsupportedOperationException("stand-in");
    }

}
