package com.google.gson.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    final Type aLv;
    final Class<? super T> aMJ;
    final int aMK;

    /**
     * Meant to be called through a subclass such as new a_2<List<String>>() {}, since N reads T
     * from that subclass's declared superclass.
     */
    @SuppressWarnings("unchecked")
    protected a_2() {
        this.aLv = N(getClass());
        this.aMJ = (Class<? super T>) $Gson$Types.getRawType(aLv);
        // Cached once, since all three fields are final and set together.
        this.aMK = aLv.hashCode();
    }

    @SuppressWarnings("unchecked")
    a_2(Type type) {
        this.aLv = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.aMJ = (Class<? super T>) $Gson$Types.getRawType(this.aLv);
        this.aMK = this.aLv.hashCode();
    }

    static Type N(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A raw subclass declares no type argument, so there is nothing to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Class<? super T> uP() {
        return aMJ;
    }

    public final Type uQ() {
        return aLv;
    }

    @Override
    public final int hashCode() {
        return this.aMK;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a_2 && $Gson$Types.equals(aLv, ((a_2<?>) o).aLv);
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(aLv);
    }


    public static a_2<?> k(Type type) {
        return new a_2<>(type);
    }

    public static <T> a_2<T> O(Class<T> type) {
        return new a_2<>(type);
    }

}
