/*
 * Declares a license shared by several holder references. It adds per-account session limits and
 * precedence flags alongside the license-wide ones from License.
 */
package com.sytatix.userxs.directory.objects.interfaces;

public interface ConcurrentLicense extends License {

	public DirectoryEntityReference[] getHolders();
	
	public void setHolders(DirectoryEntityReference[] holderRefs);

	public void setMaxSessionsPerAccount(int maxSessionsPerAccount);

	public int getMaxSessionsPerAccount();

	public void setNewSessionTakesPrecedencePerAccount(boolean newSessionTakesPrecedencePerAccount);
	
	public boolean isNewSessionTakesPrecedencePerAccount();
}
