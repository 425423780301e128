/*
 * Puts runAsyncTask and onItemClicked behind the read and write external storage permissions. If
 * both are held, the call runs at once; otherwise its arguments go into a static pending request,
 * and either MainActivity's rationale dialog opens or the system request is sent.
 * MainActivity.onRequestPermissionsResult forwards here, where the request code chooses whether to
 * grant the matching pending request or show the denied or never-ask message. The pending slot is
 * cleared in both outcomes.
 */
package com.lorvono.ccleanerwa.cleanerpro.cleanerwhatsapp.whatsappcleaner.ui;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_ONITEMCLICKED = 0;

  /**
   * One slot per action: a second request made before the result arrives replaces the first, so
   * only the latest tap is replayed.
   */
  private static GrantableRequest PENDING_ONITEMCLICKED;

  private static final int REQUEST_RUNASYNCTASK = 1;

  private static final String[] PERMISSION_ONITEMCLICKED = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final String[] PERMISSION_RUNASYNCTASK = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static GrantableRequest PENDING_RUNASYNCTASK;

  private MainActivityPermissionsDispatcher() {
  }

  /**
   * onCreate passes the same activity as both arguments; only mainActivity is handed on to
   * runAsyncTask.
   */
  static void runAsyncTaskWithPermissionCheck(MainActivity target, MainActivity mainActivity) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RUNASYNCTASK)) {
      target.runAsyncTask(mainActivity);
    } else {
      PENDING_RUNASYNCTASK = new MainActivityRunAsyncTaskPermissionRequest(target, mainActivity);
      // True when the user has declined before without choosing never-ask; the rationale dialog
      // then decides through proceed or cancel.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RUNASYNCTASK)) {
        target.showRationaleForFileManager(PENDING_RUNASYNCTASK);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_RUNASYNCTASK, REQUEST_RUNASYNCTASK);
      }
    }
  }

  static void onItemClickedWithPermissionCheck(MainActivity target, String type,
      int position) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONITEMCLICKED)) {
      target.onItemClicked(type, position);
    } else {
      PENDING_ONITEMCLICKED = new MainActivityOnItemClickedPermissionRequest(target, type, position);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONITEMCLICKED)) {
        target.showRationaleForFileManager(PENDING_ONITEMCLICKED);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_ONITEMCLICKED, REQUEST_ONITEMCLICKED);
      }
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
    case REQUEST_ONITEMCLICKED:
      // Grants only if every requested permission came back granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_ONITEMCLICKED != null) {
          PENDING_ONITEMCLICKED.grant();
        }
      } else {
        // After a refusal, no rationale means the user chose never to be asked, which gets the
        // separate message.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONITEMCLICKED)) {
          target.showNeverAskForFileManager();
        } else {
          target.showDeniedForFileManager();
        }
      }
      // Cleared after both grant and refusal so a stale request cannot run later.
      PENDING_ONITEMCLICKED = null;
      break;
    case REQUEST_RUNASYNCTASK:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_RUNASYNCTASK != null) {
          PENDING_RUNASYNCTASK.grant();
        }
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RUNASYNCTASK)) {
          target.showNeverAskForFileManager();
        } else {
          target.showDeniedForFileManager();
        }
      }
      PENDING_RUNASYNCTASK = null;
      break;
    default:
      break;
    }
  }

  /**
   * Holds weak references so a pending request does not keep a destroyed activity alive; every
   * callback does nothing once the target is gone.
   */
  private static final class MainActivityRunAsyncTaskPermissionRequest implements GrantableRequest {
    private final WeakReference<MainActivity> weakTarget;

    private final WeakReference<MainActivity> activity;

    private MainActivityRunAsyncTaskPermissionRequest(MainActivity target, MainActivity mainActivity) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.activity = new WeakReference<MainActivity>(mainActivity);
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Re-sends the system request with the same code, so its result lands in the same case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_RUNASYNCTASK, REQUEST_RUNASYNCTASK);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForFileManager();
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Starts the scan that was waiting on permission, passing the second stored reference.
      target.runAsyncTask(activity.get());
    }
  }

  /**
   * Stores the tapped row's type and position so the tap can be replayed after the user grants
   * permission.
   */
  private static final class MainActivityOnItemClickedPermissionRequest implements GrantableRequest {
    private final WeakReference<MainActivity> weakTarget;

    private final String type;

    private final int position;

    private MainActivityOnItemClickedPermissionRequest(MainActivity target, String type,
        int position) {
      this.weakTarget = new WeakReference<MainActivity>(target);
      this.type = type;
      this.position = position;
    }

    @Override
    public void proceed() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Uses the item-click request code, so the result is routed back to this pending request.
      ActivityCompat.requestPermissions(target, PERMISSION_ONITEMCLICKED, REQUEST_ONITEMCLICKED);
    }

    @Override
    public void cancel() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.showDeniedForFileManager();
    }

    @Override
    public void grant() {
      MainActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      // Replays the saved tap with its original type and position.
      target.onItemClicked(type, position);
    }
  }
}
