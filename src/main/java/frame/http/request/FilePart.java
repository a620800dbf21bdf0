/*
 * Multipart file part whose content type is fixed at construction: a null or empty type is
 * replaced by a decrypted default, kept in its own field, passed to setContentType and returned by
 * getContentType.
 */
package frame.http.request;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;


import java.io.File;
import java.io.FileNotFoundException;

public class FilePart extends org.apache.commons.httpclient.methods.multipart.FilePart {
    String contentType = StringDecrypter.decrypt("");

    public FilePart(String name, File file, String contentType) throws FileNotFoundException {
        super(name, file);
        if (TextUtils.isEmpty(contentType)) {
            contentType = StringDecrypter.decrypt("");
        }
        this.contentType = contentType;
        setContentType(contentType);
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }
}
