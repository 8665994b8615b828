/*
 * Checks how role reports reach the SDK and its backend. After a login, each setRoleInfo call
 * through the host must end up in U2SDKService.roleData and in the role the backend stores for
 * that user. Without a login the SDK only shows a toast and stores or sends nothing.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.u2.sdk.core.U2SDKService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RoleJobTest extends SdkTest {

    /**
     * Builds the map that setRoleInfo reads; the zone is fixed, so only the id, name and level
     * differ between reports.
     */
    private Map<String, String> role(String id, String name, String level) {
        Map<String, String> map = new HashMap<>();
        map.put("roleId", id);
        map.put("roleName", name);
        map.put("roleLevel", level);
        map.put("zoneId", "s1");
        map.put("zoneName", "一区");
        return map;
    }

    @Test
    public void eachReportedRoleEndsInRoleData() {
        login("alice", "pw1");
        host.setRoleInfo(role("r1", "剑客", "10"));
        // Waiting for r1 first makes sure the first report has landed, so the next wait can only
        // end when r2 overwrites it.
        waitFor(() -> U2SDKService.roleData != null && "r1".equals(U2SDKService.roleData.roleid));
        host.setRoleInfo(role("r2", "法师", "22"));
        waitFor(() -> "r2".equals(U2SDKService.roleData.roleid));
        assertEquals("法师", U2SDKService.roleData.roleName);
        assertEquals("22", U2SDKService.roleData.roleLevel);
        assertEquals("s1", U2SDKService.roleData.serverid);
        // 202 is the WANCMS_GAMEID that SdkTest attaches to the host.
        assertEquals("202", U2SDKService.roleData.gid);
        assertEquals("alice", U2SDKService.roleData.username);
        assertEquals("r2", backend.roles.get("alice").optString("roleid"));
        assertEquals("一区", backend.roles.get("alice").optString("servername"));
    }

    @Test
    public void notLoggedInSendsNothing() {
        host.doLogin();
        waitFor(() -> reported("initSuccess"));
        // The backend lives for the whole class, so a role stored by an earlier test must be
        // cleared before checking that nothing arrives.
        backend.roles.clear();
        host.setRoleInfo(role("r3", "刺客", "5"));
        // The toast shows the report was handled, so the asserts below don't run before the SDK
        // has reacted.
        waitFor(() -> "请先登录!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(U2SDKService.roleData);
        assertTrue(backend.roles.isEmpty());
    }
}
