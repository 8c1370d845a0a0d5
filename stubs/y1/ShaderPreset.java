// Stand-in for a preset renderer shader (part of the app's WebRTC renderer fork, absent); 8 is the plain
// picture.
package y1;

public class ShaderPreset extends ShaderEffect {
    public ShaderPreset(int id) {
        super(id);
    }
}
