package com.evsatro.helperinfo;

import java.io.Serializable;

public class groupList implements Serializable {
}
