attribute vec3 aPosition;
attribute vec2 aTexCoord0;
uniform mat4 uModelViewProjection;
varying vec2 vTexCoord;

void main()
{
	vTexCoord = aTexCoord0;
	gl_Position = uModelViewProjection * vec4(aPosition, 1.0);
}
