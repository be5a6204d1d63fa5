// Stand-in for the native half of ThumbnailInterface (libztedlna): keeps the registered object, which DlnaNetwork asks for thumbnails.
package stubs;

import cn.dradaria.dlna.interfaces.jni.ThumbnailInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ThumbnailInterface.class)
public class ShadowThumbnailInterface {

    @Implementation
    protected void regThumbnailCallBack(Object object) {
        DlnaNetwork.thumbnails = object;
    }
}
