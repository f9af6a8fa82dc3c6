// Stand-in for the push SDK's callback type (no registry serves the SDK): answers of TH.tinvoke.
package com.baidu.techain.ac;

public interface Callback {

    Object onEnd(Object... args);

    Object onError(Object... args);

}
