/*
 * Static platform helpers: one builds the intent asking the user to make this app the home app,
 * and one turns on TLS session tickets for an SSL socket.
 */
package app.launcher.recent;

import android.app.role.RoleManager;
import android.content.Intent;
import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public abstract class SystemRoles {
   public static Intent createHomeRoleIntent(RoleManager roleManager) {
      return roleManager.createRequestRoleIntent("android.app.role.HOME");
   }

   public static void enableSessionTickets(SSLSocket socket) {
      SSLSockets.setUseSessionTickets(socket, true);
   }
}
