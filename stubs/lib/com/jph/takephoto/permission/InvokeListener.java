// Stand-in for TakePhoto 4.0.3 (com.jph.takephoto:takephoto_library, not served by any registry):
// InvokeListener, asked before each TakePhoto call whether the needed permissions are there.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
