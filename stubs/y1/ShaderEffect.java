// Stand-in for a renderer shader effect (part of the app's WebRTC renderer fork, absent): an effect by
// its number.
package y1;

public class ShaderEffect {
    public final int id;

    public ShaderEffect(int id) {
        this.id = id;
    }
}
