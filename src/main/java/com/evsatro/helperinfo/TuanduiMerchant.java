package com.evsatro.helperinfo;

import java.io.Serializable;

public class TuanduiMerchant implements Serializable {
}
