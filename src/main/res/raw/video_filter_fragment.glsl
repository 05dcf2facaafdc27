#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES u_Texture;
uniform vec3 u_Shadow;
uniform vec3 u_Highlight;
uniform float u_Strength;
uniform float u_LumMin;
uniform float u_LumRange;
varying vec2 v_TexCoord;
void main() {
    vec4 c = texture2D(u_Texture, v_TexCoord);
    float l = clamp((dot(c.rgb, vec3(0.299, 0.587, 0.114)) - u_LumMin) / u_LumRange, 0.0, 1.0);
    gl_FragColor = vec4(mix(c.rgb, mix(u_Shadow, u_Highlight, l), u_Strength), c.a);
}
