package g3;

public abstract class l_2 extends p_2 {
}
