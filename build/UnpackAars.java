/*
 * Copies the entries of the classes.jar inside each .aar in the folder args[0] into the folder
 * args[1], skipping directories and META-INF entries. The inner jar is read as a stream straight
 * from the outer zip, so nothing is extracted to a temporary file. Files of the same name from
 * different AARs overwrite one another.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper: unpacks the classes.jar of every AAR in SRC into the folder DEST,
 * so that the Android support libraries stand on the class path.
 * Usage: java UnpackAars.java SRC DEST
 */
public class UnpackAars {

	public static void main(String[] args) throws IOException {
		File dest = new File(args[1]);
		File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
		// listFiles returns null when args[0] is not a readable directory, and then nothing is
		// copied.
		if (aars == null) {
			return;
		}
		for (File aar : aars) {
			try (ZipFile zip = new ZipFile(aar)) {
				ZipEntry classes = zip.getEntry("classes.jar");
				if (classes == null) {
					continue;
				}
				try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
					for (ZipEntry e; (e = in.getNextEntry()) != null;) {
						File out = new File(dest, e.getName());
						if (e.isDirectory() || e.getName().startsWith("META-INF")) {
							continue;
						}
						// Parent folders are created per entry, because directory entries are
						// skipped above.
						out.getParentFile().mkdirs();
						try (OutputStream os = new FileOutputStream(out)) {
							in.transferTo(os);
						}
					}
				}
			}
		}
	}
}
