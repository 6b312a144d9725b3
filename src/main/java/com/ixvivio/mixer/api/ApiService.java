package com.ixvivio.mixer.api;

import i.y.d_2;
import i.y.p;
import i.y.s;

public interface ApiService {

    @d_2("index")
    @s
    i.b_2<Object> fetchIndex(@p("token") String token , @p("package") String packageName);

}
