// Stand-in for the asyncimage library's GDApplication, the Application base class of the older
// screens' MyApplication. MyApplication only overrides onCreate/onLowMemory (calling super), which
// android.app.Application already provides.
package com.iiseeuu.asyncimage;

import android.app.Application;

public class GDApplication extends Application {
}
