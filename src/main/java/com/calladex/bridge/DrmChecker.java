/*
 * Single-method contract through which DrmBridge asks the loaded DRM instance whether access is
 * allowed.
 */
package com.calladex.bridge;

public interface DrmChecker {

	public boolean isAllowed();
}
