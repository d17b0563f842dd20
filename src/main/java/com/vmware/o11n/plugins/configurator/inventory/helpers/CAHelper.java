/*
 * Lists the certificate authorities held in the server's trusted-certificate keystore and rebuilds
 * that list when the jssecacerts file under the install path changes.
 */
package com.vmware.o11n.plugins.configurator.inventory.helpers;

import ch.dunes.util.VSOPathConstants;

import com.vmware.o11n.plugins.configurator.model.CA;
import com.vmware.o11n.plugins.configurator.model.CertificateAuthorities;
import com.vmware.o11n.security.JSSECACertsCache;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CAHelper extends BaseInventoryHelper<CertificateAuthorities,CA> {

	public CAHelper() {
		super(new File(VSOPathConstants.getInstallPath(), "/app-server/conf/security/jssecacerts"));
	}
	
	@Override
	protected List<CA> generateList(CertificateAuthorities cas) {
		List<CA> result = new ArrayList<CA>();
		try {
			JSSECACertsCache cache = JSSECACertsCache.getInstance();
			// The shared keystore cache is refreshed first, so the list reflects the file change
			// that triggered regeneration.
			cache.refreshCache();
			Enumeration<String> aliases = cache.getKeyStore().aliases();
			while(aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				// Only trusted-certificate entries become CA items, and key entries are skipped.
				if(cache.getKeyStore().isCertificateEntry(alias)) {
					X509Certificate cert = cache.getCertificate(alias);
					CA ca = new CA(alias, cert);
					result.add(ca);
				}
			}
		} catch(Exception e) {
			// On failure the CAs collected so far are returned, which may be an empty list.
			e.printStackTrace();
		}
		return result;
	}

}
