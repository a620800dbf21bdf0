/*
 * Collects the files of a multipart upload as a list of Part objects, each built as a FilePart;
 * getFiles returns the field's own list, so callers see later additions and can change it.
 */
package frame.http.request;

import cn.pelderix.meetoftuhao.StringDecrypter;

import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class UploadParams {

	private ArrayList<Part> files;
	
	public UploadParams() {
		files = new ArrayList<Part>();
	}

	public void addFile(String name, File file) throws FileNotFoundException {
		Part part = UploadParams.createPart(name, file,StringDecrypter.decrypt(""));
		files.add(part);
	}
	
	public List<Part> getFiles() {
		return files;
	}
	

	public static Part createPart(String name, File file, String contentType) throws FileNotFoundException {
		return new FilePart(name, file, contentType);
	}
}
