/*
 * Builds Gson-backed converters for a given type: a wraps the type's adapter in a
 * GsonRequestBodyConverter that writes JSON bodies, and b wraps the same adapter in an
 * AppFilterConfig.
 */
package app.gson.converter;

import D6.Q_2;
import D6.k_2;
import D6.l_2;

import app.config.AppFilterConfig;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends k_2 {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final l_2 a(Type type) {
        // The adapter is looked up from the shared Gson on each call, so its registered adapters
        // and settings apply.
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter(this.gson, adapter);
    }

    @Override
    public final l_2 b(Type type, Annotation[] annotationArr, Q_2 retrofit) {
        TypeAdapter<?> adapter = this.gson.getAdapter(TypeToken.get(type));
        return new AppFilterConfig(this.gson, 2, adapter);
    }
}
