package com.evsatro.helperinfo;

import java.io.Serializable;

public class Deal_pay_fee implements Serializable {
}
