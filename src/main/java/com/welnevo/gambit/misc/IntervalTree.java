package com.welnevo.gambit.misc;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;

/**
 * An interval tree: a binary search tree of intervals ordered by their low end, where each node
 * also keeps the highest high end in its subtree, so a search skips every subtree that ends
 * before the query. Random priorities (a treap) keep the tree balanced whatever the insertion
 * order.
 *
 * @param <T> the class of the values held by the intervals.
 */
public class IntervalTree<T> {

    private static final class Node<T> {
        final Interval<T> interval;
        final int priority;
        double maxHigh;
        Node<T> left, right;

        Node(Interval<T> interval, int priority) {
            this.interval = interval;
            this.priority = priority;
            this.maxHigh = interval.getHigh();
        }
    }

    private final Random random = new Random();
    private Node<T> root;

    public void insert(Interval<T> interval) {
        root = insert(root, new Node<>(interval, random.nextInt()));
    }

    private Node<T> insert(Node<T> node, Node<T> added) {
        if (node == null) return added;
        if (added.interval.getLow() < node.interval.getLow()) {
            node.left = insert(node.left, added);
            if (node.left.priority > node.priority) node = rotateRight(node);
        } else {
            node.right = insert(node.right, added);
            if (node.right.priority > node.priority) node = rotateLeft(node);
        }
        update(node);
        return node;
    }

    private Node<T> rotateRight(Node<T> node) {
        Node<T> top = node.left;
        node.left = top.right;
        top.right = node;
        update(node);
        update(top);
        return top;
    }

    private Node<T> rotateLeft(Node<T> node) {
        Node<T> top = node.right;
        node.right = top.left;
        top.left = node;
        update(node);
        update(top);
        return top;
    }

    private void update(Node<T> node) {
        double max = node.interval.getHigh();
        if (node.left != null) max = Math.max(max, node.left.maxHigh);
        if (node.right != null) max = Math.max(max, node.right.maxHigh);
        node.maxHigh = max;
    }

    /**
     * Every interval that overlaps the closed interval [low, high] (touching ends count, as in
     * {@link Interval#compareTo}), in ascending order of their low ends.
     */
    public List<Interval<T>> search(double low, double high) {
        Interval<T> query = new Interval<>(low, high);
        List<Interval<T>> result = new ArrayList<>();
        Deque<Node<T>> stack = new ArrayDeque<>();
        Node<T> node = root;
        // In-order walk that skips subtrees ending below low and right subtrees starting above high.
        while (node != null || !stack.isEmpty()) {
            while (node != null) {
                if (node.maxHigh < low) {
                    node = null;
                    break;
                }
                stack.push(node);
                node = node.left;
            }
            if (stack.isEmpty()) break;
            Node<T> current = stack.pop();
            if (current.interval.getLow() > high) break;
            if (current.interval.compareTo(query) == 0) result.add(current.interval);
            node = current.right;
        }
        return result;
    }
}
