/*
 * Lombok's builder would leave count and data null without @Builder.Default. The explicit setters
 * replace the ones @Data would generate, so the empty defaults hold whether a page comes from the
 * builder, the no-arg constructor or the setters.
 */
package br.com.zalleto.sia.abertura.application.dto.sia7;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Page answered by SIA7 list endpoints. Callers unbox count and read data without null checks,
 * so both default to empty.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PageResponseSia7DTO<T> {

    @Builder.Default
    private Long count = 0L;

    @Builder.Default
    private List<T> data = new ArrayList<>();

    /**
     * A null passed in, as from a payload whose count is null, is stored as 0, so the caller sees
     * an empty page of count 0.
     */
    public void setCount(final Long count) {
        this.count = count != null ? count : 0L;
    }

    /**
     * A null list is replaced by a new empty ArrayList, so iterating data never throws.
     */
    public void setData(final List<T> data) {
        this.data = data != null ? data : new ArrayList<>();
    }
}
