/*
 * Client side of the split install service. The constructor sets up a ServiceConnector, bound
 * through an explicit intent, only when ServiceAvailability reports the service as usable, and
 * startInstall sends install requests through that connector. When no connector exists, requests
 * fail at once with error code -14 and never reach the service.
 */
package splitinstall;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import core.Logger;
import chat.PermissionHelper;
import core.ServiceAvailability;
import core.ServiceConnector;

import java.util.ArrayList;

import tasks.TaskHelper;
import tasks.TaskSource;

final class SplitInstallClient {

  private static final Logger LOGGER = new Logger("SplitInstallService");

  private static final Intent BIND_INTENT = new Intent("com.google.android.play.core.splitinstall.BIND_SPLIT_INSTALL_SERVICE")
      .setPackage("com.android.vending");
  private final String tag;

  ServiceConnector service;

  SplitInstallClient(Context context, String tag) {
    this.tag = tag;
    if (ServiceAvailability.isAvailable(context)) {
      // The connector is tied to the application context, not to the caller's Context; the passed
      // context is used only when that is null.
      Context applicationContext = context.getApplicationContext();
      this.service = new ServiceConnector(applicationContext != null ? applicationContext : context, LOGGER, BIND_INTENT);
    }
  }

  static Logger logger() {
    return LOGGER;
  }

  static String getTag(SplitInstallClient client) {
    return client.tag;
  }

  public final Task startInstall(ArrayList moduleNames, ArrayList languageTags, PermissionHelper permissionHelper) {
    ServiceConnector service = this.service;
    Logger logger = SplitInstallClient.LOGGER;
    // No service connection could be set up for this device.
    if (service == null) {
      logger.error("onError(%d)", -14);
      return TaskHelper.forException(new InstallFailureException(-14));
    }
    logger.info("startInstall(%s,%s)", moduleNames, languageTags);
    TaskSource source = new TaskSource<>();
    // The returned Task belongs to this TaskSource, which both the StartInstallTask and the
    // connector receive.
    service.execute(new StartInstallTask(this, source, moduleNames, languageTags, permissionHelper, source), source);
    return source.getTask();
  }

}
