// Stand-in for Tencent TUIKit, customised (not served by any registry here): base class of the kit's fragments.
package com.tencent.qcloud.tim.uikit.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
