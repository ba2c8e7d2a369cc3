#ifdef GL_ES
precision mediump float;
#endif
uniform sampler2D uTexture;
uniform sampler2D uNormalMap;
uniform float uAlpha;
uniform vec4 uColor;
uniform vec4 uFogColor;
uniform vec3 uLightDir;
varying vec2 vTexCoord;

void main()
{
	vec4 texel = texture2D(uTexture, vTexCoord);
	vec3 normal = normalize(texture2D(uNormalMap, vTexCoord).rgb * 2.0 - 1.0);
	float light = max(dot(normal, normalize(uLightDir)), 0.0);
	vec3 rgb = mix(texel.rgb * uColor.rgb * light, uFogColor.rgb, uFogColor.a);
	gl_FragColor = vec4(rgb, texel.a * uColor.a * uAlpha);
}
