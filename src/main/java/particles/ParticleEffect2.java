package particles;

/**
 * A final subclass of n7.b_2 that adds no members of its own.
 */
public final class ParticleEffect2 extends n7.b_2
{
}
