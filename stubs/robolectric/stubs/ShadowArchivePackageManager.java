// Stand-in for the phone's reading of an APK archive's signatures (PackageManager.getPackageArchiveInfo with
// GET_SIGNATURES): Robolectric parses the archive's manifest but cannot read its signature (the zip natives of
// android.util.jar.StrictJarFile are absent), so the archive's JAR (v1) signature is verified here with the JDK.
package stubs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ShadowArchivePackageManager extends ShadowApplicationPackageManager {

	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
		if (info != null && (flags & PackageManager.GET_SIGNATURES) != 0) {
			// Only the JAR (v1) signature is read here, so an archive signed only with APK
			// Signature Scheme v2 or v3 gets null signatures, while Android also reads those
			// schemes.
			info.signatures = signatures(path);
		}
		return info;
	}

	/** The signers' certificates if every entry outside META-INF is signed by the same signers and verifies; else null. */
	private static Signature[] signatures(String path) {
		try (JarFile jar = new JarFile(path, true)) {
			CodeSigner[] signers = null;
			byte[] buffer = new byte[8192];
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				InputStream in = jar.getInputStream(entry);
				while (in.read(buffer) != -1) {
					// reading to the end verifies the entry's digest
				}
				in.close();
				CodeSigner[] entrySigners = entry.getCodeSigners();
				if (entrySigners == null || (signers != null && !Arrays.equals(signers, entrySigners))) {
					return null;
				}
				signers = entrySigners;
			}
			if (signers == null) {
				return null;
			}
			Signature[] signatures = new Signature[signers.length];
			for (int i = 0; i < signers.length; i++) {
				signatures[i] = new Signature(signers[i].getSignerCertPath().getCertificates().get(0).getEncoded());
			}
			return signatures;
		} catch (IOException | SecurityException | java.security.cert.CertificateEncodingException e) {
			return null;
		}
	}
}
