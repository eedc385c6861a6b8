package com.evsatro.helperinfo;

import java.io.Serializable;

public class TuanduiInfo implements Serializable {
}
