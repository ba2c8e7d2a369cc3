#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D uTexture;
uniform float uAlpha;
uniform vec4 uColor;
uniform vec4 uFogColor;
varying vec2 vTexCoord;

void main()
{
	vec4 texel = texture2D(uTexture, vTexCoord);
	vec3 rgb = mix(texel.rgb * uColor.rgb, uFogColor.rgb, uFogColor.a);
	gl_FragColor = vec4(rgb, texel.a * uColor.a * uAlpha);
}
