package game12;

/**
 * Class rỗng, không có trường hoặc phương thức
 */
public final class EmptyMarker {
}
