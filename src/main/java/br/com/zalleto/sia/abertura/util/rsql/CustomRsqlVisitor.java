/*
 * Walks an RSQL syntax tree and builds a Spring Data Specification for entity T. AND and OR nodes
 * fold their children's Specifications together. Each comparison becomes a lambda that runs when
 * the query is built: it resolves the selector to a joined path, converts the argument strings to
 * that path's Java type and builds the matching Criteria predicate. The visitor keeps no per-query
 * state.
 */
package br.com.zalleto.sia.abertura.util.rsql;

import cz.jirutka.rsql.parser.ast.AndNode;
import cz.jirutka.rsql.parser.ast.ComparisonNode;
import cz.jirutka.rsql.parser.ast.ComparisonOperator;
import cz.jirutka.rsql.parser.ast.LogicalNode;
import cz.jirutka.rsql.parser.ast.Node;
import cz.jirutka.rsql.parser.ast.OrNode;
import cz.jirutka.rsql.parser.ast.RSQLOperators;
import cz.jirutka.rsql.parser.ast.RSQLVisitor;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

/**
 * Turns an RSQL query (e.g. {@code descricao=="*ativ*";id=gt=3}) into a JPA Specification.
 * Dotted selectors join the associations they name; a {@code *} in an equality value makes it a
 * case-insensitive LIKE.
 */
public class CustomRsqlVisitor<T> implements RSQLVisitor<Specification<T>, Void> {

    private final EntityManager entityManager;

    public CustomRsqlVisitor(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    @Override
    public Specification<T> visit(AndNode node, Void param) {
        return combine(node);
    }

    @Override
    public Specification<T> visit(OrNode node, Void param) {
        return combine(node);
    }

    @Override
    public Specification<T> visit(ComparisonNode node, Void param) {
        // Nothing is resolved here: the path, the joins and the argument conversion all happen
        // each time the Specification is applied to a root.
        return (root, query, builder) -> toPredicate(node, root, builder);
    }

    private Specification<T> combine(LogicalNode node) {
        // Visits children recursively, so a group such as (a==1,b==2);c==3 becomes nested
        // Specifications, and null results are dropped.
        List<Specification<T>> specs = node.getChildren().stream()
                .map(child -> child.accept(this))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        // The first child seeds a left fold. For children a, b and c, an AND node gives
        // where(a).and(b).and(c), and an OR node gives the same chain with or.
        Specification<T> result = specs.get(0);
        for (Specification<T> spec : specs.subList(1, specs.size())) {
            result = node instanceof AndNode ? Specification.where(result).and(spec) : Specification.where(result).or(spec);
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Predicate toPredicate(ComparisonNode node, Root<T> root, CriteriaBuilder builder) {
        Path<?> path = path(root, node.getSelector());
        Class<?> type = path.getJavaType();
        // Every argument is converted, but only IN and NOT_IN use the whole list; the other
        // operators read only the first.
        List<Object> args = node.getArguments().stream().map(arg -> convert(arg, type)).collect(Collectors.toList());
        Object arg = args.get(0);
        ComparisonOperator operator = node.getOperator();

        if (RSQLOperators.EQUAL.equals(operator) || RSQLOperators.NOT_EQUAL.equals(operator)) {
            Predicate predicate;
            // A star turns equality into a case-insensitive LIKE, so descricao=="*ativ*" becomes
            // UPPER(descricao) LIKE '%ATIV%', and with != it becomes NOT LIKE.
            if (arg instanceof String && ((String) arg).contains("*")) {
                predicate = builder.like(builder.upper(path.as(String.class)), ((String) arg).replace('*', '%').toUpperCase());
            } else if (arg == null) {
                predicate = builder.isNull(path);
            } else {
                predicate = builder.equal(path, arg);
            }
            return RSQLOperators.EQUAL.equals(operator) ? predicate : builder.not(predicate);
        }
        if (RSQLOperators.IN.equals(operator)) {
            // For example, id=in=(1,2,3) on a Long id becomes id IN (1, 2, 3) using the converted
            // Long values.
            return path.in(args);
        }
        if (RSQLOperators.NOT_IN.equals(operator)) {
            return builder.not(path.in(args));
        }
        // This unchecked cast relies on the attribute's Java type being Comparable, as numbers and
        // dates are.
        Path<Comparable> comparable = (Path<Comparable>) path;
        if (RSQLOperators.GREATER_THAN.equals(operator)) {
            return builder.greaterThan(comparable, (Comparable) arg);
        }
        if (RSQLOperators.GREATER_THAN_OR_EQUAL.equals(operator)) {
            return builder.greaterThanOrEqualTo(comparable, (Comparable) arg);
        }
        if (RSQLOperators.LESS_THAN.equals(operator)) {
            return builder.lessThan(comparable, (Comparable) arg);
        }
        if (RSQLOperators.LESS_THAN_OR_EQUAL.equals(operator)) {
            return builder.lessThanOrEqualTo(comparable, (Comparable) arg);
        }
        throw new IllegalArgumentException("Operador RSQL não suportado: " + operator);
    }

    private Path<?> path(Root<T> root, String selector) {
        // Every segment except the last is joined, so socio.endereco.cidade left-joins socio, then
        // endereco, and reads cidade. LEFT joins keep root rows that lack the association, and
        // each call makes new joins.
        String[] parts = selector.split("\\.");
        From<?, ?> from = root;
        for (int i = 0; i < parts.length - 1; i++) {
            from = from.join(parts[i], JoinType.LEFT);
        }
        return from.get(parts[parts.length - 1]);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convert(String value, Class<?> type) {
        // The literal text null becomes Java null, so a string column cannot be compared with the
        // word null itself.
        if (value == null || "null".equals(value)) {
            return null;
        }
        if (value.contains("*") && String.class.equals(type)) {
            return value;
        }
        // Parsing throws NumberFormatException on bad text, for example id==abc against an Integer
        // field.
        if (Integer.class.equals(type) || int.class.equals(type)) {
            return Integer.valueOf(value);
        }
        if (Long.class.equals(type) || long.class.equals(type)) {
            return Long.valueOf(value);
        }
        if (Double.class.equals(type) || double.class.equals(type)) {
            return Double.valueOf(value);
        }
        if (BigDecimal.class.equals(type)) {
            return new BigDecimal(value);
        }
        if (Boolean.class.equals(type) || boolean.class.equals(type)) {
            // Boolean.valueOf gives true only for "true" in any case; any other text, such as "1"
            // or "yes", gives false.
            return Boolean.valueOf(value);
        }
        // Dates must be ISO: yyyy-MM-dd for LocalDate, and yyyy-MM-dd'T'HH:mm with optional
        // seconds for LocalDateTime. Other forms throw DateTimeParseException.
        if (LocalDate.class.equals(type)) {
            return LocalDate.parse(value);
        }
        if (LocalDateTime.class.equals(type)) {
            return LocalDateTime.parse(value);
        }
        // The value must match a constant name exactly, including case, or valueOf throws
        // IllegalArgumentException.
        if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, value);
        }
        return value;
    }
}
